/*
 * Supplies dashboard item updates from the repository, requested with the argument 6, and cancels
 * the repository's source when a subscriber disposes the stream; the companion object is empty.
 */
package app.dashboard3

import app.metric.value.DashboardRepository
import section.ObservableUseCase
import io.reactivex.Observable
import app.domain.DomainModelCollection

class DashboardSubscription(private val dashboardRepository: DashboardRepository) : ObservableUseCase {

    override fun invoke(): Observable<DomainModelCollection> {
        return dashboardRepository.getItemUpdates(6)
            .doOnDispose(this::cancelSource)
    }

    private fun cancelSource() {
        dashboardRepository.cancel()
    }

    companion object

}
