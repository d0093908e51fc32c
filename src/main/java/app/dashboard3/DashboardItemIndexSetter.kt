/*
 * Passes a dashboard item index to the repository, with no checks of its own.
 */
package app.dashboard3

import app.metric.value.DashboardRepository

class DashboardItemIndexSetter(private val dashboardRepository: DashboardRepository) {

    fun setItemIndex(index: Int) {
        dashboardRepository.setItemIndex(index)
    }

}
