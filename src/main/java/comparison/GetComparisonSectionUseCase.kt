package comparison

import app.domain.DomainModel
import io.reactivex.Observable

/**
 * A use case that yields one domain model of a screen as a stream.
 */
interface GetComparisonSectionUseCase {
    operator fun invoke(): Observable<out DomainModel>
}
