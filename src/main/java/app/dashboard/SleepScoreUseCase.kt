/*
 * Emits the sleep score section straight from the repository's sleepScores stream, with no mapping
 * or cancel step of its own.
 */
package app.dashboard

import app.domain.DomainModelCollection
import io.reactivex.Observable
import usecase.GetComparisonSectionUseCase

class SleepScoreUseCase(private val sleepScoreRepository: SleepScoreRepository) : GetComparisonSectionUseCase {
    override fun invoke(): Observable<DomainModelCollection> =
        sleepScoreRepository.sleepScores()
}
