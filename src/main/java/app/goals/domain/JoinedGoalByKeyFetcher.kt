/*
 * Fetches the active joined goal for a key from the concrete repository implementation. A null key
 * and a null result both end in an error Single.
 */
package app.goals.domain

import io.reactivex.Single
import goals.repository2.GoalRepositoryImpl
import reminder.GoalDomainModel

class JoinedGoalByKeyFetcher(
    private val goalStateRepository: GoalRepositoryImpl,
) {

    operator fun invoke(goalKey: String?): Single<GoalDomainModel> = when {
        goalKey == null -> Single.error(Exception("goalKey is null"))
        else -> goalStateRepository.getActiveJoinedGoal(goalKey).map {
            it ?: throw Exception("Joined goal not found by key")
        }
    }
}
