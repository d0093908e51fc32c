/*
 * Holds the pie chart's data sets in a list that can be changed after construction.
 */
package app.chart

data class PieChartData(
    val pieChartDataSets: MutableList<PieChartDataSet>
)
