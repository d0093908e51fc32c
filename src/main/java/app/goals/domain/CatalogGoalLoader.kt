package app.goals.domain

import io.reactivex.Single as y_2
import catalog.CatalogGoalsRepository
import catalog.model.CatalogGoalDomainModel

class CatalogGoalLoader(
    private val catalogGoalsRepository: CatalogGoalsRepository,
) {

    operator fun invoke(goalKey: String?): y_2<CatalogGoalDomainModel> = when {
        // A null key fails right away and never reaches catalogGoalsRepository.
        goalKey == null -> y_2.error(Exception("goalKey is null"))
        else -> catalogGoalsRepository.getIneligibleGoal(goalKey)
            .doFinally { catalogGoalsRepository.cancel() }
    }
}
