/*
 * Fetches a joined goal by id through resolveAlternate. A null id and a null lookup result both
 * end in an error Single.
 */
package app.goals.domain

import io.reactivex.Single
import goals.repository.GoalStateRepository
import reminder.GoalDomainModel

class JoinedGoalByIdFetcher(
    private val goalStateRepository: GoalStateRepository,
) {

    operator fun invoke(goalId: String?): Single<GoalDomainModel> = when {
        goalId == null -> Single.error(Exception("goalId is null"))
        else -> goalStateRepository.resolveAlternate(goalId).map {
            it ?: throw Exception("Joined goal not found by id")
        }
    }
}
