package section

import app.domain.DomainModelCollection
import io.reactivex.Observable

/**
 * One section of a page: a stream of the section's domain models.
 */
interface ObservableUseCase {
    operator fun invoke(): Observable<DomainModelCollection>
}
