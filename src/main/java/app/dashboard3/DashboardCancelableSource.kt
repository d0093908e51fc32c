/*
 * Streams dashboard items from the repository as the comparison-section use case, and tells the
 * repository to cancel once a subscriber disposes the stream.
 */
package app.dashboard3

import app.comparison.GetComparisonSectionUseCase
import app.metric.value.DashboardRepository
import io.reactivex.Observable

class DashboardCancelableSource(private val dashboardRepository: DashboardRepository) : GetComparisonSectionUseCase {

    override fun invoke(): Observable<app.domain.DomainModelCollection> {
        return dashboardRepository.getItems().doOnDispose(this::cancelSource)
    }

    private fun cancelSource() {
        dashboardRepository.cancel()
    }

}
