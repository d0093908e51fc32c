package app.goals.domain

import io.reactivex.Single as y_2
import io.reactivex.schedulers.Schedulers as a_2
import catalog.AvailableGoalsRepository
import reminder.GoalState

class AvailableGoalByKeyLoader(
    private val availableGoalsRepository: AvailableGoalsRepository,
) {

    operator fun invoke(goalKey: String?): y_2<GoalState> {
        return when {
            // A null key fails right away and never reaches the repository.
            goalKey == null -> y_2.error(Exception("goalKey is null"))
            // Subscribes on the io scheduler.
            else -> availableGoalsRepository.getGoalState(goalKey).subscribeOn(a_2.io())
        }
    }
}
