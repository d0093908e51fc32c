package app.usecase

import io.reactivex.Observable

/**
 * A use case that yields one section of a screen as a stream (declared nullable, as some implementations declare it).
 */
interface GetComparisonSectionUseCase {
    operator fun invoke(): Observable<*>?
}
