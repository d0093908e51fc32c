/*
 * Builds a sleep score section from one dashboard request to the repository and cancels that
 * request when the subscriber disposes. The mapper takes the first LongZero metric in the response
 * and wraps its value between a title and a footer. If there is no such metric, the result is an
 * empty collection rather than an error.
 */
package app.dashboard

import app.domain.DomainModelCollection
import app.metric.value.DashboardRepository
import app.metric.value.MetricValue
import app.metric.value.TrackerItemHolder
import io.reactivex.Observable
import usecase.GetComparisonSectionUseCase
import sleepscore.model.SleepScoreFooter
import sleepscore.model.SleepScoreTitle
import sleepscore.model.SleepScoreValue

class DashboardUseCase(private val dashboardRepository: DashboardRepository) : GetComparisonSectionUseCase {

    override fun invoke(): Observable<DomainModelCollection> =
        dashboardRepository.getDashboard(
            listOf(0)
        )
            .map { DashboardMapper.mapDashboard(it) }
            .toObservable()
            .doOnDispose {
                // Runs only on dispose, not on normal completion, so a finished request is not
                // cancelled.
                dashboardRepository.cancel()
            }

    private object DashboardMapper {
        /**
         * If several LongZero metrics are present, every one after the first is ignored.
         */
        fun mapDashboard(response: TrackerItemHolder): DomainModelCollection =
            response.metrics.filterIsInstance<MetricValue.LongZero>()
                .firstOrNull()
                ?.let {
                    DomainModelCollection(
                        SleepScoreTitle(),
                        SleepScoreValue(it.value),
                        SleepScoreFooter()
                    )
                }
                ?: DomainModelCollection()
    }
}
