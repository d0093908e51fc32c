/*
 * Draws the header bar chart for the activity details list. bind sets the axis label texts, builds
 * one bar per calendar day of the selected period and adjusts the left axis maximum. It then
 * attaches a date formatter anchored at the period start, sets the data, highlights the last bar
 * and animates. Bars are matched to history rows by day of month, and days with no match get a
 * zero bar.
 */
package app.activitydetails

import app.activitydetails.ActivitiesDetailsUiModel.ActivitiesDetailsChartUiModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.core.TimePeriod
import chart2.ChartDataBuilder
import chart2.ChartMarkers
import chart2.ChartStyles2
import chart2.DateAxisFormatter
import chart2.TextColors
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.ralnoto.tracker.legacy.utils.DateUtils2
import java.util.Calendar
import java.util.Date
import kotlin.math.max

class ChartHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val barChart: BarChart = view.findViewById(R.id.barChart)
    private val xLabelView: TextView = view.findViewById(R.id.xLabelTv)
    private val yLabelView: TextView = view.findViewById(R.id.yLabelTv)

    init {
        ChartStyles2.applyScaleMinStyle(barChart)
        TextColors.applyAccentText(xLabelView)
        TextColors.applyMutedText(yLabelView)
    }

    private fun buildBarData(uiModel: ActivitiesDetailsChartUiModel): BarData {
        val startTime = getStartTime(uiModel.periodChooser)
        val endTime = getEndTime(uiModel.periodChooser)

        val barEntries = mutableListOf<BarEntry>()

        // Passed to parseCalendarOrDefault as the fallback calendar for each row's date.
        val historyCalendar = Calendar.getInstance().apply { time = Date(0) }
        val calendar = Calendar.getInstance().apply { time = Date(startTime) }
        // The range 0..days is inclusive, so a daysBetween result of 6 produces 7 x positions, 0
        // to 6.
        val days = DateUtils2.daysBetween(startTime, endTime)

        (0..days).forEachIndexed { index, _ ->
            val day = index.toFloat()

            uiModel.items
                .filter { it.value != null && it.value != 0f }
                .forEach { item ->
                    val hCalendar = DateUtils2.parseCalendarOrDefault(item.date, historyCalendar)
                    // Each row whose date shares the current loop day's day of month appends its
                    // value at this index.
                    val isSameDay = DateUtils2.isSameDateOfMonth(hCalendar, calendar)

                    if (isSameDay) {
                        item.value?.let { barEntries.add(BarEntry(day, it)) }
                    }
                }

            // Days without a matching value get an empty bar
            if (barEntries.size <= day) {
                // This compares the total entry count with the index. If days 0 to 2 each had one
                // match, the list holds 3 entries at day 3, so with no match there 3 <= 3 adds a
                // zero bar at x=3.
                barEntries.add(BarEntry(day, 0f))
            }

            // Moves the comparison date forward so the next index is matched against the following
            // day.
            calendar.add(Calendar.DATE, 1)
        }

        return ChartDataBuilder.createBarDataWithTextSize(
            itemView.context,
            ArrayList(barEntries),
            12f
        )
    }

    /**
     * TODAY, WEEK and MONTH end at the current time, CUSTOM uses customEnd, and any other period
     * gives 0.
     */
    private fun getEndTime(periodChooser: TimePeriod): Long {
        return when (periodChooser) {
            TimePeriod.TODAY,
            TimePeriod.WEEK,
            TimePeriod.MONTH -> System.currentTimeMillis()
            TimePeriod.CUSTOM -> periodChooser.customEnd
            else -> 0
        }
    }

    /**
     * Rolling periods start at startOfDayUtcMillisDaysAgo of their day count, with negative counts
     * raised to 0; CUSTOM uses customStart, and anything else gives 0.
     */
    private fun getStartTime(periodChooser: TimePeriod): Long {
        return when (periodChooser) {
            TimePeriod.TODAY,
            TimePeriod.WEEK,
            TimePeriod.MONTH -> DateUtils2.startOfDayUtcMillisDaysAgo(
                max(0, periodChooser.days)
            )
            TimePeriod.CUSTOM -> periodChooser.customStart
            else -> 0
        }
    }

    fun bind(uiModel: ActivitiesDetailsChartUiModel) {

        xLabelView.setText(uiModel.xLabel)
        yLabelView.setText(uiModel.yLabel)

        val data = buildBarData(uiModel)

        val yAxis = barChart.getAxis(YAxis.AxisDependency.LEFT)
        // With no rows, the axis uses yMaxDefault when it is set and hides its top label.
        // Otherwise the maximum goes back to automatic, so a fixed maximum set by an earlier bind
        // does not stay on a reused holder.
        if (uiModel.items.isEmpty()) {
            uiModel.yMaxDefault?.let { yAxis.axisMaximum = it }
            yAxis.setDrawTopYLabelEntry(false)
        } else {
            yAxis.resetAxisMaximum()
            yAxis.setDrawTopYLabelEntry(true)
        }

        // The formatter recomputes the same start time that buildBarData used, so x index 0 is
        // labelled as the period's first day.
        barChart.getXAxis().setValueFormatter(DateAxisFormatter(getStartTime(uiModel.periodChooser),
            itemView.resources))
        barChart.setData(data)
        ChartMarkers.highlightLast(barChart, data, R.layout.chart_marker_layout)
        barChart.animateY(1000)
    }

    companion object {

        fun create(parent: ViewGroup): ChartHeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.activities_details_chart_item_layout, parent, false)

            return ChartHeaderViewHolder(view)
        }
    }
}
