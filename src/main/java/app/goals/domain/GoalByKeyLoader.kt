/*
 * Resolves a goal by key through the goal-state repository and completes with Unit. A null key
 * yields an error Single instead.
 */
package app.goals.domain

import io.reactivex.Single
import goals.repository.GoalStateRepository
import reminder.GoalDomainModel

class GoalByKeyLoader(
    private val goalStateRepository: GoalStateRepository,
) {

    operator fun invoke(goalKey: String?): Single<Unit> = when {
        goalKey == null -> Single.error(Exception("goalKey is null"))
        else -> goalStateRepository.resolve(goalKey)
    }
}
