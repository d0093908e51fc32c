package app.goals.domain

import bo.y_2
import goals.repository.GoalStateRepository
import reminder.GoalDomainModel

class JoinedGoalByIdFetcher(
    private val goalStateRepository: GoalStateRepository,
) {

    operator fun invoke(goalId: String?): y_2<GoalDomainModel> = when {
        goalId == null -> y_2.q(Exception("goalId is null"))
        else -> goalStateRepository.getJoinedGoal(goalId).C {
            // A goal the repository cannot find becomes an error instead of a null value.
            it ?: throw Exception("Joined goal not found by id")
        }
    }
}
