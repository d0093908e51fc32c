/*
 * Passes the index of a dashboard item to hide straight to the repository.
 */
package app.dashboard3

import app.metric.value.DashboardRepository

class DashboardItemHider(private val dashboardRepository: DashboardRepository) {

    fun setItemHidden(index: Int) {
        dashboardRepository.hideItem(index)
    }

}
