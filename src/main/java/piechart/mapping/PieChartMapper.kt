package piechart.mapping

import app.chart.PieChartData
import app.chart.PieChartDataSet
import app.chart3.ChartEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

/**
 * Maps between Library-specific [PieData] and our domain-specific [PieChartData], elements
 * (*DataSet), and [ChartEntry]s.
 */
internal object PieChartMapper {
    // The entry's index becomes the pie slice label
    private fun Int.toPieEntry(chartEntry: ChartEntry): PieEntry {
        // xPosition becomes the slice value passed to PieEntry, and the label is the list position
        // as text.
        return PieEntry(
            chartEntry.xPosition,
            this.toString()
        )
    }

    private fun Entry.toChartEntry(): ChartEntry {
        // Only y (the slice value) is carried into the domain entry. Slice labels are not kept, so a round trip
        // loses them.
        return ChartEntry(y)
    }

    private fun PieDataSet.toDomainDataSet(): PieChartDataSet {
        val chartEntries = values.map { entry ->
            entry.toChartEntry()
        }
        return PieChartDataSet(
            chartEntries,
            label
        )
    }

    fun PieChartDataSet.toPieDataSet(): PieDataSet {
        // Indices start at 0, so labels read "0", "1", … in list order. Reordering values relabels
        // the slices.
        val pieEntries = values.mapIndexed { index, chartEntry ->
            index.toPieEntry(chartEntry)
        }
        return PieDataSet(
            pieEntries,
            label
        )
    }

    fun PieData.toDomainPieData(): PieChartData {
        val domainDataSets = dataSets.map { dataSet ->
            (dataSet as PieDataSet).toDomainDataSet()
        }
        return PieChartData(
            pieChartDataSets = domainDataSets.toMutableList()
        )
    }
}
