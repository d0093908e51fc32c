package app.nutrition

import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable as p_2

class NutritionScoreSource(
    private val nutritionScoreRepository: NutritionScoreRepository) :
        GetComparisonSectionUseCase {
    /**
     * Passes the repository stream through unchanged, with no mapping.
     */
    override fun invoke(): p_2<out NutritionScoreDomainModel?>? = nutritionScoreRepository.observe()
}
