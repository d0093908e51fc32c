package app.nutrition

import app.usecase.GetComparisonSectionUseCase
import bo.p_2

class NutritionScoreSource(
    private val nutritionScoreRepository: NutritionScoreRepository) :
        GetComparisonSectionUseCase<NutritionScoreDomainModel> {
    /**
     * Passes the repository stream through unchanged, with no mapping.
     */
    override fun invoke(): p_2<out NutritionScoreDomainModel?>? = nutritionScoreRepository.observe()
}
