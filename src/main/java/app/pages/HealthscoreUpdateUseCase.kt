/*
 * Turns each emission of the health-score update into an empty DomainModelCollection, so the
 * section only signals that an update happened.
 */
package app.pages

import app.domain.DomainModelCollection
import app.healthscore.wheel.HealthScoreUpdateRepository
import io.reactivex.Observable
import usecase.GetComparisonSectionUseCase

class HealthscoreUpdateUseCase(
    private val healthscoreUpdateRepository: HealthScoreUpdateRepository
) : GetComparisonSectionUseCase {

    override fun invoke(): Observable<DomainModelCollection> {
        return healthscoreUpdateRepository.updateHealthScore().map { DomainModelCollection() }
    }
}
