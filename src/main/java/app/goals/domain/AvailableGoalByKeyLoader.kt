package app.goals.domain

import bo.y_2
import app.futures.a_2
import catalog.AvailableGoalsRepository
import catalog.model.CatalogGoalDomainModel

class AvailableGoalByKeyLoader(
    private val availableGoalsRepository: AvailableGoalsRepository,
) {

    operator fun invoke(goalKey: String?): y_2<CatalogGoalDomainModel> {
        return when {
            // A null key fails right away and never reaches the repository.
            goalKey == null -> y_2.q(Exception("goalKey is null"))
            // Subscribes on the io scheduler.
            else -> availableGoalsRepository.getAvailableGoal(goalKey).N(a_2.c())
        }
    }
}
