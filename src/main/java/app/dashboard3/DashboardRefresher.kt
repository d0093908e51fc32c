/*
 * Asks the dashboard repository to refresh; nothing is returned or awaited.
 */
package app.dashboard3

import app.metric.value.DashboardRepository

class DashboardRefresher(private val dashboardRepository: DashboardRepository) {

    fun refresh() {
        dashboardRepository.refresh()
    }

}
