/*
 * Invoking this use case returns the repository's comparison section observable unchanged, with no
 * mapping, scheduling or error handling.
 */
package app.comparison.ui

import app.healthscore.data.ComparisonSectionRepository
import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable

class ComparisonSectionUseCase(private var comparisonSectionRepository: ComparisonSectionRepository) : GetComparisonSectionUseCase {
    override operator fun invoke(): Observable<*> {
        return comparisonSectionRepository.observeComparisonSection()
    }
}
