package app.goals.domain

import io.reactivex.Single as y_2
import goals.repository.GoalStateRepository
import reminder.GoalDomainModel

class JoinedGoalByIdFetcher(
    private val goalStateRepository: GoalStateRepository,
) {

    operator fun invoke(goalId: String?): y_2<GoalDomainModel> = when {
        goalId == null -> y_2.error(Exception("goalId is null"))
        else -> goalStateRepository.resolveAlternate(goalId).map {
            // A goal the repository cannot find becomes an error instead of a null value.
            it ?: throw Exception("Joined goal not found by id")
        }
    }
}
