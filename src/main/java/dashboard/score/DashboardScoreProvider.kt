/*
 * Acts as a comparison-section use case for dashboard scores. Each call requests scores in a fixed
 * order shared by all instances, delivers results on the computation scheduler, and cancels the
 * repository request when the subscriber disposes.
 */
package dashboard.score

import app.metric.value.DashboardRepository
import io.reactivex.Observable
import mg.GetComparisonSectionUseCase

class DashboardScoreProvider(private var dashboardRepository: DashboardRepository) : GetComparisonSectionUseCase {

    override fun invoke(): Observable<*> {
        return dashboardRepository.getDashboardScores(scoreOrder)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .doOnDispose { dashboardRepository.cancel() }
            .toObservable()
    }

    companion object {

        private val scoreOrder = listOf(2, 3, 1, 4, 5, 6)
    }
}
