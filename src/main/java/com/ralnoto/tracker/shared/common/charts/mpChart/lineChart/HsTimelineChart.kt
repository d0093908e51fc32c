/*
 * A FrameLayout that inflates a layout holding an MPAndroidChart LineChart, configures it once at
 * construction and redraws it whenever entries are passed in. Init injects the brand theme, finds
 * the chart, sets up its axes and marker, and then reads the colours. setValues and setYAxisRange
 * both go through setChartData, which maps ChartEntry values through LineChartMapper into a styled
 * LineDataSet. setChartData reads the x-axis formatter and label count from the public properties
 * on each call, so set those before passing data.
 */
package com.ralnoto.tracker.shared.common.charts.mpChart.lineChart

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import brand.BrandTheme
import chart.LineChartData
import chart.LineChartDataSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import app.di.InjectorComponent
import app.chart3.ChartEntry
import app.chart.host.ChartHost
import app.chart.host.ChartHostHelper
import com.github.mikephil.charting.charts.Chart
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlin.math.roundToInt
import app.locale.LocaleUtils
import app.chart2.LineChartMapper
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.common.AndroidUtils

class HsTimelineChart @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ChartHost {

    /**
     * Visuals
     */
    var xAxisValueFormatter: LabelValueFormatter? = null
    /**
     * Upper bound on x-axis labels, applied in setChartData and lowered to the entry count when
     * there are fewer entries: 3 entries with the default 7 give 3 labels.
     */
    var xAxisLabelCount = 7

    /**
     * A property named chart would compile to getChart(), which clashes on the JVM with the
     * getChart() override below, so the getter is renamed.
     */
    @get:JvmName("getLineChart")
    val chart: LineChart
    /**
     * The colour fields are assigned at the end of init and are read only by styleDataSet.
     */
    private val lineColor: Int
    private val circleColor: Int
    private val circleHoleColor: Int
    private val transparentColor: Int

    private val zeroValue = 0

    /**
     * Field-injected by the inject call at the top of init, which has to run before the colours
     * are read from it.
     */
    @Inject
    lateinit var brandManager: BrandTheme

    init {
        (context.applicationContext as InjectorComponent).injector.inject(this)
        // Attaches the layout to this frame, so findViewById below can find the chart.
        inflate(context, DrawableRes2.hs_timeline_chart, this)

        chart = findViewById(IdRes.mpLineChart)

        configureChart()
        lineColor = brandManager.getBrandPrimaryColor(context)
        circleColor = brandManager.getBrandPrimaryColor(context)
        circleHoleColor = context.getColor(android.R.color.white)
        transparentColor = context.getColor(android.R.color.transparent)
    }

    /**
     * Draws a 1 dp line with small circles that have white holes, and no values, fill or highlight
     * cross lines; highlighting still shows the marker.
     */
    private fun styleDataSet(dataSet: LineDataSet) {
        dataSet.color = lineColor
        dataSet.lineWidth = AndroidUtils.dpToPx(1f)

        dataSet.circleRadius = AndroidUtils.dpToPx(1.5f)
        dataSet.circleHoleRadius = AndroidUtils.dpToPx(1f)
        dataSet.setCircleColor(circleColor)
        dataSet.setDrawCircleHole(true)
        dataSet.circleHoleColor = circleHoleColor

        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setDrawVerticalHighlightIndicator(false)

        dataSet.setDrawValues(false)

        dataSet.setDrawFilled(false)
    }

    /**
     * Right axis, legend and description are off; the left axis is fixed to 0–1000.
     */
    private fun configureChart() {
        val noDataText = chart.context.getString(ResourceIdsPrimary.no_chart_data_available)
        ChartHostHelper.setNoDataText(this, noDataText)

        chart.description.isEnabled = false
        chart.setDoubleTapToZoomEnabled(false)
        chart.setDrawGridBackground(false)
        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = false

        chart.setLogEnabled(false)

        chart.axisLeft.isEnabled = true
        // The forced count of 5 spaces the labels evenly: 0, 250, 500, 750, 1000.
        chart.axisLeft.setLabelCount(5, true)
        chart.axisLeft.axisMinimum = 0f
        chart.axisLeft.axisMaximum = 1000f
        chart.axisLeft.enableGridDashedLine(7.5f, 7.5f, 0f)
        chart.axisLeft.setDrawAxisLine(false)

        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Granularity 1 keeps x labels on whole indices, which LabelValueFormatter looks up in its
        // list.
        chart.xAxis.granularity = 1f
        chart.xAxis.labelCount = 7

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        val markerView = TimelineMarkerView(context, DrawableRes2.hs_timeline_marker)

        markerView.setChartView(chart) // For bounds control
        chart.marker = markerView // Set the marker to the chart
    }

    /**
     * A null bound leaves the current bound unchanged; the chart is then replotted with no label.
     */
    fun setYAxisRange(min: Float?, max: Float?, vararg args: ChartEntry) {
        min?.let {
            chart.axisLeft.axisMinimum = min
        }
        max?.let {
            chart.axisLeft.mAxisMaximum = max
        }

        setChartData(null, * args)
    }

    fun setChartData(label: String?, vararg args: ChartEntry) {
        // With empty args the data set is empty, and the label count below becomes 0.
        val chartDataSet = LineChartDataSet(args.toMutableList(), label)
        val dataSet = LineChartMapper.toLineDataSet(chartDataSet)

        styleDataSet(dataSet)
        val data = LineData(dataSet)

        // Assigned on every call, so a changed formatter takes effect on the next data set; null
        // is passed through as is.
        chart.xAxis.valueFormatter = xAxisValueFormatter

        chart.setData(data)

        // Offsets are given in dp and converted to pixels, after setData.
        chart.extraRightOffset = AndroidUtils.dpToPx(10f).toFloat()
        chart.extraLeftOffset = AndroidUtils.dpToPx(5f).toFloat()
        chart.extraTopOffset = AndroidUtils.dpToPx(5f).toFloat()

        chart.xAxis.labelCount = xAxisLabelCount
        // Example: xAxisLabelCount 7 with 4 entries gives 4 labels.
        if (args.size < chart.xAxis.labelCount) {
            chart.xAxis.labelCount = args.size
        }

        // Makes the chart recompute after the label count and offsets changed.
        chart.notifyDataSetChanged()
    }

    fun setValues(vararg args: ChartEntry) {
        setChartData(null, * args)
    }

    /**
     * Reads the data currently on the chart, as set by the last setChartData, and maps it back to
     * the app model.
     */
    val lineData: LineChartData
        get() {
            val data = chart.lineData
            val lds = LineChartMapper.toLineDataModel(data)
            return lds
        }

    override fun getChart(): Chart<*> = chart

    companion object

    class TimelineMarkerView(context: Context, layoutResource: Int) :
            MarkerView(context, layoutResource) {
        private val valueTextView: TextView = findViewById(IdRes.hsTimelineMarkerHsValueTv)
        private val dateTextView: TextView = findViewById(IdRes.hsTimelineMarkerDateTv)
        /**
         * Built once per marker from the locale's best pattern for the day-month-year skeleton.
         */
        private val dateFormat = SimpleDateFormat(
                DateFormat.getBestDateTimePattern(LocaleUtils.getDefaultLocale(),
                        "dd MMM yyyy"), LocaleUtils.getDefaultLocale())

        override fun getOffset(): MPPointF {
            // Centres the marker over the point and lifts it above by its height plus 20 px; a
            // 100×40 view gives (-50, -60).
            return MPPointF(-(width / 2).toFloat(), -height.toFloat() - 20)
        }

        override fun refreshContent(e: Entry, highlight: Highlight?) {

            // Rounded to the nearest integer: 12.5 shows as 13.
            valueTextView.text = e.y.roundToInt().toString()

            // Updated only when the entry carries a Date; otherwise the previous date text stays.
            val date = e.data as? Date
            date?.let {
                dateTextView.text = dateFormat.format(date)
            }

            // Called after the texts are set so the marker is measured with the new content.
            super.refreshContent(e, highlight)
        }
    }

    /**
     * labels must be assigned before the chart draws, or reading the lateinit throws.
     */
    class LabelValueFormatter : ValueFormatter() {

        lateinit var labels: List<String>

        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            // The value is truncated, so 2.9 gives index 2; indices outside 0..lastIndex yield an
            // empty string.
            val i = value.toInt()
            val labels = labels

            return if (i < 0 || i > labels.lastIndex) {
                ""
            } else {
                labels[i]
            }
        }
    }
}
