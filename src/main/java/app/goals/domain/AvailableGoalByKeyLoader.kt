/*
 * Loads a goal's state by key from the available-goals repository. A null key produces an error
 * Single, so the repository is never called with null.
 */
package app.goals.domain

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import catalog.AvailableGoalsRepository
import reminder.GoalState

class AvailableGoalByKeyLoader(
    private val availableGoalsRepository: AvailableGoalsRepository,
) {

    operator fun invoke(goalKey: String?): Single<GoalState> {
        return when {
            goalKey == null -> Single.error(Exception("goalKey is null"))
            // Subscribes on the io scheduler.
            else -> availableGoalsRepository.getGoalState(goalKey).subscribeOn(Schedulers.io())
        }
    }
}
