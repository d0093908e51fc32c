package app.goals.domain

import bo.y_2
import catalog.CatalogGoalsRepository
import catalog.model.CatalogGoalDomainModel

class CatalogGoalLoader(
    private val catalogGoalsRepository: CatalogGoalsRepository,
) {

    operator fun invoke(goalKey: String?): y_2<CatalogGoalDomainModel> = when {
        // A null key fails right away and never reaches catalogGoalsRepository.
        goalKey == null -> y_2.q(Exception("goalKey is null"))
        else -> catalogGoalsRepository.getCatalogGoal(goalKey)
            .l { catalogGoalsRepository.cancel() }
    }
}
