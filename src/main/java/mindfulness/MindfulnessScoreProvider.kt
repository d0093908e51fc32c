package mindfulness

import io.reactivex.Observable as p_2
import usecases.GetComparisonSectionUseCase

/**
 * Passes the repository stream through unchanged, with no threading or mapping here.
 */
class MindfulnessScoreProvider(private val mindfulnessScoreRepository: MindfulnessScoreRepository) :
    GetComparisonSectionUseCase {
    override fun invoke(): p_2<MindfulnessScoreDomainModel> {
        return mindfulnessScoreRepository.observeLatest()
    }
}
