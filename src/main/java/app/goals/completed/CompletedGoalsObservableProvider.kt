package app.goals.completed

import io.reactivex.Observable
import comparison.GetComparisonSectionUseCase
import goals.CompletedGoalsRepository
import sections.ComparisonSection

/**
 * Serves completed goals through GetComparisonSectionUseCase, wrapping their items in a
 * ComparisonSection.
 */
class CompletedGoalsObservableProvider(
        private val completedGoalsRepository: CompletedGoalsRepository
) : GetComparisonSectionUseCase {

    override fun invoke(): Observable<ComparisonSection> {
        // keep only the items, the other section fields take their defaults
        return completedGoalsRepository.completedGoals()
                .map { ComparisonSection(it.items) }
                .toObservable()
    }
}
