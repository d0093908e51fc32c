package mg

import io.reactivex.Observable

/**
 * A use case that yields one section of a screen as a stream.
 */
interface GetComparisonSectionUseCase {
    operator fun invoke(): Observable<*>
}
