/*
 * Converts between the charting library's line types and the app's chart models: an Entry and a
 * ChartEntry carry the same x, y, icon and data, a set keeps its label and its entries in order,
 * and a LineData becomes a LineChartData with one model set per library set.
 */
package app.chart2

import app.chart3.ChartEntry
import chart.LineChartData
import chart.LineChartDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

object LineChartMapper {

    private fun toEntryModel(entry: Entry): ChartEntry {
        // x, y, icon and the entry's data object are all copied into the model.
        return ChartEntry(entry.x, entry.y, entry.icon, entry.data)
    }

    private fun toDataSetModel(set: LineDataSet): LineChartDataSet {
        return LineChartDataSet(set.values.map(::toEntryModel), set.label)
    }

    fun toEntry(chartEntry: ChartEntry): Entry {
        return Entry(chartEntry.xPosition, chartEntry.yPosition, chartEntry.icon, chartEntry.data)
    }

    fun toLineDataSet(lineChartDataSet: LineChartDataSet): LineDataSet {
        // The cast throws ClassCastException if the model set holds any value that is not a
        // ChartEntry.
        val values = lineChartDataSet.values.map { toEntry(it as ChartEntry) }
        return LineDataSet(values, lineChartDataSet.label)
    }

    fun toLineDataModel(lineData: LineData): LineChartData {
        // Every data set in the LineData must be a LineDataSet, or the cast throws.
        val lineDataSet = lineData.dataSets.map { toDataSetModel(it as LineDataSet) }
        return LineChartData(lineDataSet)
    }
}
