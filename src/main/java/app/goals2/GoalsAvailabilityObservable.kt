/*
 * Wraps the repository's completed-goal count as a comparison section, and cancels repository work
 * on dispose.
 */
package app.goals2

import app.domain.DomainModelCollection
import catalog.AvailableGoalsRepository
import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable

class GoalsAvailabilityObservable(private val availableGoalsRepository: AvailableGoalsRepository) : GetComparisonSectionUseCase {
    override fun invoke(): Observable<*> =
        availableGoalsRepository.getCompletedGoalCount()
            .map {
                // A count of 0 gives an empty collection, and a count of 3 gives one entry holding
                // the count model.
                if (it.count > 0) DomainModelCollection(*arrayOf(it))
                else DomainModelCollection()
            }
            .doOnDispose { availableGoalsRepository.cancel() }
            .toObservable()
}
