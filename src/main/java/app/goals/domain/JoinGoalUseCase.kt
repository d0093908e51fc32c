/*
 * Joins a catalog goal at a chosen level by passing both to the goal-state repository's
 * resolveIndexed. If either field is null, it errors before the repository is called.
 */
package app.goals.domain

import io.reactivex.Single
import catalog.model.CatalogGoalDomainModel
import goals.repository.GoalStateRepository
import reminder.GoalDomainModel

class JoinGoalUseCase(
    private val goalStateRepository: GoalStateRepository,
) {

    operator fun invoke(params: JoinGoalParams): Single<GoalDomainModel> = when {
        params.goal != null && params.goalLevel != null -> goalStateRepository
            .resolveIndexed(params.goal, params.goalLevel)
            .flatMap { Single.just(it) }
        else -> Single.error(Exception("Goal params request has null fields"))
    }

    data class JoinGoalParams(
        val goal: CatalogGoalDomainModel?,
        val goalLevel: Int?
    )
}
