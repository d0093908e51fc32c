/*
 * Holds the list of data sets that make up one line chart.
 */
package chart

data class LineChartData(val lineChartDataSets: List<LineChartDataSet>)
