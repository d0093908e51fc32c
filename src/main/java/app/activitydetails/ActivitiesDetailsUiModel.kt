/*
 * Defines the two row kinds of the activity details list: a chart header carrying axis labels, an
 * optional y maximum, the period and its history rows, and the history rows themselves.
 */
package app.activitydetails

import app.core.TimePeriod

sealed class ActivitiesDetailsUiModel {

    data class ActivitiesDetailsHistoryUiModel(
        val value: Float?,
        val valueName: String?,
        val valueFormatted: String?,
        val date: String,
        val source: String?
    ) : ActivitiesDetailsUiModel()

    data class ActivitiesDetailsChartUiModel(
        val xLabel: String,
        val yLabel: String,
        val yMaxDefault: Float?,
        val periodChooser: TimePeriod,
        val items: List<ActivitiesDetailsHistoryUiModel>
    ) : ActivitiesDetailsUiModel()
}
