/*
 * Hands the list of dashboard item ids, in its given order, to the repository unchanged.
 */
package app.dashboard3

import app.metric.value.DashboardRepository

class DashboardItemOrder(private val dashboardRepository: DashboardRepository) {

    fun setItemOrder(itemIds: List<Int>) {
        dashboardRepository.setItemOrder(itemIds)
    }

}
