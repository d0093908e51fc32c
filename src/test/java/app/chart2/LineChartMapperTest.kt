/*
 * Checks that LineChartMapper converts both ways between the app's chart models and the chart
 * library's LineDataSet and LineData. Labels, x/y values and each entry's data payload must
 * survive the conversion.
 */
package app.chart2

import app.chart3.ChartEntry
import chart.LineChartData
import chart.LineChartDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LineChartMapperTest {

    @Test
    fun chartModelBecomesLibraryDataSetWithTheSamePointsAndLabel() {
        val model = LineChartDataSet(listOf(ChartEntry(1f, 10f, data = "a"), ChartEntry(2f, 20f)), "score")

        val set = LineChartMapper.toLineDataSet(model)

        assertEquals("score", set.label)
        // Points are compared as x/y pairs, so the check covers both their values and their order.
        assertEquals(listOf(1f to 10f, 2f to 20f), set.values.map { it.x to it.y })
        // Only the first entry carries a payload; the second is built without one.
        assertEquals("a", set.values[0].data)
    }

    @Test
    fun libraryDataMapsBackToModelsWithThePayload() {
        val lineData = LineData(LineDataSet(listOf(Entry(3f, 30f, "payload")), "timeline"))

        val model: LineChartData = LineChartMapper.toLineDataModel(lineData)

        val set = model.lineChartDataSets.single()
        assertEquals("timeline", set.label)
        // The library entry's payload comes back in the model's data field, and the single library
        // set yields exactly one model set.
        assertEquals(listOf(ChartEntry(3f, 30f, data = "payload")), set.values)
    }
}
