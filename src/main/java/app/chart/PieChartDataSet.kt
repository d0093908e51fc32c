package app.chart

import com.github.mikephil.charting.data.PieEntry

/**
 * Label may be null. Entries use the MPAndroidChart PieEntry type.
 */
data class PieChartDataSet(
    val values: MutableList<PieEntry>,
	val label: String?
)
