/*
 * Shows progress as an MPAndroidChart pie ring with one slice per entry, coloured by how many
 * count as done. Injection runs before inflation in init, so brandManager is ready before any data
 * arrives. setChartData maps the entries to a PieDataSet through PieChartMapper, colours the
 * slices from success and hands the data to the chart. setValues is the same call without a label,
 * so success must be set before either one is called.
 */
package com.fenveria.points.ui.charts

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.chart.PieChartData
import app.chart.PieChartDataSet
import app.chart.host.ChartHost
import app.chart3.ChartEntry
import app.deeplink3.CacheRequest
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ViewIds
import brand.BrandTheme
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import di.modules.PointsComponentProvider
import javax.inject.Inject
import piechart.mapping.PieChartMapper

class PointsChart @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), ChartHost {

    @Inject lateinit var brandManager: BrandTheme

    private val chart: PieChart

    override fun getChart(): Chart<*> = chart

    /**
     * This is the number of leading slices drawn as done; if it exceeds the entry count,
     * applySliceColors throws.
     */
    var success: Int = 0

    private val colors = mutableListOf<Int>()
    /**
     * This is read each time colours are applied, so a change shows only on the next setChartData.
     */
    var sliceSpace = 5f

    init {
        (context.applicationContext as PointsComponentProvider).pointsComponent()
            .inject(this)

        inflate(context, LayoutRes.view_points_chart, this)
        chart = findViewById(ViewIds.mpPieChart)
        configureChart()
    }

    private fun applySliceColors(dataSet: PieDataSet, total: Int) {
        colors.clear()
        if (success > total) throw IllegalArgumentException("Number success can not more than total")

        when {
            // When every slice is done, the whole view fades to 40% alpha; otherwise it is set
            // back to opaque.
            success == total -> {
                alpha = 0.4f
                (1..success).forEach { colors.add(brandManager.getThemeColor(context, CacheRequest.completed)) }
            }
            else -> {
                alpha = 1f
                (1..success).forEach { colors.add(brandManager.getBrandPrimaryColor(context)) }
                (1..(total - success)).forEach { colors.add(brandManager.getThemeColor(context, CacheRequest.remaining)) }
            }
        }

        // A text size of 0 hides the numbers on the slices.
        dataSet.valueTextSize = 0f
        dataSet.sliceSpace = sliceSpace
        dataSet.setColors(colors)
    }

    private fun configureChart() {
        chart.setNoDataText(chart.context.getString(StringRes.no_chart_data_available))

        chart.apply {
            description.isEnabled = false
            legend.isEnabled = false
            setLogEnabled(false)
            setTouchEnabled(false)
            setDrawEntryLabels(false)
            isEnabled = false
            // The hole and the transparent circle both cover 80% of the radius, which leaves a
            // thin ring.
            holeRadius = 80f
            isRotationEnabled = false
            transparentCircleRadius = 80f
            isHighlightPerTapEnabled = false
            invalidate()
        }
    }

    fun setChartData(label: String?, vararg entries: ChartEntry) {
        val dataSet = with(PieChartMapper) { PieChartDataSet(entries.toList(), label).toPieDataSet() }
        // The slice count is the entry count. For example, 5 entries with success 2 give two brand
        // primary slices followed by three remaining ones.
        applySliceColors(dataSet, entries.toList().size)
        val pieData = PieData(dataSet)
        chart.data = pieData
        chart.notifyDataSetChanged()
    }

    /**
     * Reads back whatever data setChartData last gave the chart, mapped to the domain type.
     */
    fun getPieData(): PieChartData {
        return with(PieChartMapper) { chart.data.toDomainPieData() }
    }

    fun setValues(vararg entries: ChartEntry) {
        setChartData(null, *entries)
    }
}
