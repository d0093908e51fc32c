/*
 * Builds the active-goals section for one category as a single DomainModelCollection emitted
 * through an Observable. It fetches the category's goals first and, only when none come back, asks
 * for the total goal count to choose between a category prompt and a limit notice. Disposing the
 * subscription cancels the repository's pending work.
 */
package app.goals7

import app.goals5.GoalCategoryModel
import app.goals5.GoalFlagModel
import app.goals5.GoalsCategoryModel
import app.activegoals.GoalsLimitModel
import app.goals5.GoalsRepository
import app.domain.DomainModelCollection
import app.usecase.AvailableCyvoTiaUseCase
import io.reactivex.Observable
import io.reactivex.Single
import com.ralnoto.tracker.legacy.model.beans.coach.Category

class ActiveGoalsUseCase(private val activeGoalsSectionRepository: GoalsRepository) :
    AvailableCyvoTiaUseCase {

    fun getActiveGoals(goalsCategory: Category): Observable<*> {
        return activeGoalsSectionRepository.fetchGoals(goalsCategory, 3, true)
            .flatMap { collection: DomainModelCollection ->
                if (collection.items.isEmpty()) {
                    activeGoalsSectionRepository.fetchAllGoals()
                        .map { count: Int ->
                            if (count < 3) {
                                DomainModelCollection(
                                    GoalFlagModel(),
                                    GoalCategoryModel(goalsCategory.getCategoryString())
                                )
                            } else {
                                DomainModelCollection(
                                    GoalFlagModel(),
                                    GoalsLimitModel()
                                )
                            }
                        }
                } else Single.just(
                    DomainModelCollection(
                        GoalFlagModel(),
                        *collection.items.toTypedArray(),
                        GoalsCategoryModel(goalsCategory.getCategoryString())
                    )
                )
            }.toObservable()
            .doOnDispose { cancelActiveGoals(this) }
    }

    /**
     * Called only on dispose, not when the Single completes or fails, so a finished request is not
     * cancelled.
     */
    private fun cancelActiveGoals(self: ActiveGoalsUseCase) {
        self.activeGoalsSectionRepository.cancel()
    }

    companion object
}
