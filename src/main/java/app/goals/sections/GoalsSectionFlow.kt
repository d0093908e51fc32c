/*
 * Builds the goals section. It fetches joined goals first and then, for each result, fetches goals
 * up to a limit, and merges the two lists. The merged list is capped at PAUSED_GOALS_SHOWN_LIMIT.
 * An empty merge yields an empty DomainModelCollection. Otherwise the goals are framed by a
 * GoalFlagModel ahead of them and a GoalsCategoryModel after them. Disposing the stream cancels
 * both repositories.
 */
package app.goals.sections

import app.domain.DomainModelCollection
import usecase.ObservableUseCase
import app.goals.repository.JoinedGoalsRepository
import app.goals5.GoalFlagModel
import app.goals5.GoalsCategoryModel
import app.goals5.GoalsRepository
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import io.reactivex.Observable

class GoalsSectionFlow(
    private val goalsSectionRepository: GoalsRepository,
    private val newGoalsSectionRepository: JoinedGoalsRepository
) : ObservableUseCase<DomainModelCollection> {

    override operator fun invoke(): Observable<DomainModelCollection> =
        newGoalsSectionRepository.getJoinedGoals(true)
            .toObservable()
            .flatMap { newGoalsDomainModelCollection: DomainModelCollection ->
                val newGoalDomainModels = newGoalsDomainModelCollection.items

                // The second request starts only once the first has emitted, so the two run one
                // after the other, not in parallel. Each emission from the first starts a new
                // second request.
                goalsSectionRepository
                    .getGoals(limit = PAUSED_GOALS_SHOWN_LIMIT)
                    .toObservable()
                    .flatMap { oldGoalsDomainModelCollection: DomainModelCollection ->
                        val oldGoalDomainModels = oldGoalsDomainModelCollection.items

                        // New goals first, then the older ones, capped at the shown limit
                        val filteredGoalDomainModels = newGoalDomainModels
                            .plus(oldGoalDomainModels)
                            .take(PAUSED_GOALS_SHOWN_LIMIT)

                        // In the empty case the collection holds no items at all, not even the
                        // flag or category model.
                        if (filteredGoalDomainModels.isEmpty()) {
                            Observable.just(
                                DomainModelCollection()
                            )
                        } else {
                            // listOfNotNull always keeps a freshly built GoalFlagModel, so items
                            // has the goal count plus two. For example, 3 goals give 5 items: the
                            // flag, the three goals, then the category.
                            val items = listOfNotNull(GoalFlagModel())
                                .plus(filteredGoalDomainModels)
                                .plus(
                                    GoalsCategoryModel(
                                        goalsCategory = Category.ALL_GOALS_CATEGORIES.categoryString
                                    )
                                )
                            Observable.just(
                                DomainModelCollection(
                                    items = items
                                )
                            )
                        }
                    }
            }
            .doOnDispose { cancelRepositories() }

    /**
     * Called from doOnDispose, so it runs when the subscriber disposes, not when the stream
     * completes or errors.
     */
    private fun cancelRepositories() {
        goalsSectionRepository.cancel()
        newGoalsSectionRepository.cancel()
    }

    companion object {
        /**
         * The limit is used twice: passed to getGoals and applied again after merging. With 200
         * joined and 100 older goals, 250 are kept: all 200 joined and the first 50 older.
         */
        const val PAUSED_GOALS_SHOWN_LIMIT = 250
    }
    
}
