/*
 * Exposes the repository's goal stream as a comparison section, and cancels the repository's work
 * once the subscriber disposes.
 */
package app.goals2

import catalog.AvailableGoalsRepository
import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable

class AvailableGoalsObservable(private val availableGoalsRepository: AvailableGoalsRepository): GetComparisonSectionUseCase {
    override fun invoke(): Observable<*> =
        availableGoalsRepository.observeGoals().doOnDispose { availableGoalsRepository.cancel() }
}
