/*
 * Serves the repository's latest mindfulness-score stream as the comparison-section use case, with
 * no scheduling or mapping added.
 */
package mindfulness

import io.reactivex.Observable
import usecases.GetComparisonSectionUseCase

class MindfulnessScoreProvider(private val mindfulnessScoreRepository: MindfulnessScoreRepository) :
    GetComparisonSectionUseCase {
    override fun invoke(): Observable<MindfulnessScoreDomainModel> {
        return mindfulnessScoreRepository.observeLatest()
    }
}
