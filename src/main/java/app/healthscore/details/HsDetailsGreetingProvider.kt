/*
 * Fulfils the comparison-section use case by returning the greeting stream of its health score
 * stream source.
 */
package app.healthscore.details

import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable

class HsDetailsGreetingProvider(
    private var baseHsDetailsGreetingRepository: HealthScoreStreamSource
) : GetComparisonSectionUseCase {
    override fun invoke(): Observable<*> = baseHsDetailsGreetingRepository.getGreeting()
}
