package app.goals.domain

import bo.y_2
import goals.repository.GoalStateRepository
import reminder.GoalDomainModel

class GoalByKeyLoader(
    private val goalStateRepository: GoalStateRepository,
) {

    operator fun invoke(goalKey: String?): y_2<GoalDomainModel> = when {
        // A null key fails without calling the repository.
        goalKey == null -> y_2.q(Exception("goalKey is null"))
        else -> goalStateRepository.getGoal(goalKey)
    }
}
