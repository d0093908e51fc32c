/*
 * Acts as a comparison-section use case by returning the repository's activity score stream,
 * unchanged, on each call.
 */
package dashboard.score

import io.reactivex.Observable
import mg.GetComparisonSectionUseCase

class ActivityScoreProvider(private val activityScoreRepository: ActivityScoreSource) : GetComparisonSectionUseCase {

    override fun invoke(): Observable<*> {
        return activityScoreRepository.getActivityScore()
    }
}
