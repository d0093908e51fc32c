/*
 * Exposes the repository's nutrition score stream as the comparison-section use case and passes it
 * through unchanged.
 */
package app.nutrition

import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable

class NutritionScoreSource(
    private val nutritionScoreRepository: NutritionScoreRepository) :
        GetComparisonSectionUseCase {
    override fun invoke(): Observable<out NutritionScoreDomainModel?>? = nutritionScoreRepository.observe()
}
