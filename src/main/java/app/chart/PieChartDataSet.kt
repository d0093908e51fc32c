package app.chart

import app.chart3.ChartEntry

/**
 * Label may be null. Entries are the app's ChartEntry; PieChartMapper turns them into PieEntry.
 */
data class PieChartDataSet(
    val values: List<ChartEntry>,
	val label: String?
)
