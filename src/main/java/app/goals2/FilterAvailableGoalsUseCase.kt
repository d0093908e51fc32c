/*
 * Forwards a category filter to the goals repository and skips null categories.
 */
package app.goals2

import catalog.AvailableGoalsRepository
import com.ralnoto.tracker.legacy.utils.Logger2

class FilterAvailableGoalsUseCase(private val availableGoalsRepository: AvailableGoalsRepository) {
    fun filterByCategory(category: String?) {
        // A null category changes nothing in the repository and is only logged.
        category?.let {
            availableGoalsRepository.filterGoals(it)
        } ?: run {
            Logger2.logInfo("FilterAvailableGoalsUseCase: can't filter on null category")
        }
    }
}
