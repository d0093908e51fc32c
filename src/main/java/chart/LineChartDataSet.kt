/*
 * One chart series: values of any element type, optional label.
 */
package chart

data class LineChartDataSet(val values: List<*>, val label: String?)
