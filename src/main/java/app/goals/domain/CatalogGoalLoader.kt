/*
 * Loads an ineligible catalog goal by key, or errors at once on a null key. The repository's
 * cancel runs after success, error or disposal.
 */
package app.goals.domain

import io.reactivex.Single
import catalog.CatalogGoalsRepository
import catalog.model.CatalogGoalDomainModel

class CatalogGoalLoader(
    private val catalogGoalsRepository: CatalogGoalsRepository,
) {

    operator fun invoke(goalKey: String?): Single<CatalogGoalDomainModel> = when {
        goalKey == null -> Single.error(Exception("goalKey is null"))
        else -> catalogGoalsRepository.getIneligibleGoal(goalKey)
            .doFinally { catalogGoalsRepository.cancel() }
    }
}
