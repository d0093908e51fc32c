/*
 * A stacked bar chart built on BarChartLayout that plots a list of activities as daily entries
 * between two dates. initViews applies a static chart style and gives two labels their text
 * colors. showData builds entries, bar entries and BarData through ChartDataBuilder, scales both Y
 * axes around the data, and formats the X axis as dates counted from the start day; it sets the
 * chart data only when there are entries. setEntries and hasEntries map directly onto showData and
 * onto the negation of isChartEmpty.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import chart2.ChartDataBuilder;
import chart2.ChartMarkers;
import chart2.ChartStyles2;
import chart2.DateAxisFormatter;
import chart2.TextColors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

public class StackedChartView extends BarChartLayout {
    public StackedChartView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        ChartStyles2.applyStaticStyle(chart);

        // The two labels receive highlight and warning text colors, and the chart is redrawn
        // afterwards with the static style applied.
        final TextView emViewsCount = findViewById(ResourceIds2.chart_highlight_label);
        TextColors.applyHighlightText(emViewsCount);
        final TextView emShares = findViewById(ResourceIds2.chart_warning_label);
        TextColors.applyWarningText(emShares);
        chart.invalidate();
    }

    public boolean isChartEmpty() {
        // A chart that has not been created yet counts as empty.
        return chart == null || chart.isEmpty();
    }

    public void showData(final List activities, Calendar startDate, Calendar endDate) {
        final String emAbsLabel = getContext().getString(ResourceIds.chart_label);
        final String[] emAbsLabels = new String[]{
                getResources().getString(ResourceIds.first_stack_label),
                getResources().getString(ResourceIds.second_stack_label)
        };

        // The range covers whole days, from the start of the first day to the end of the last.
        Date startDateTime = DateUtils2.setToStartOfDay(startDate);
        Date endDateTime = DateUtils2.setToEndOfDay(endDate);
        // For a Thai locale, both bounds pass through DateUtils2.addBuddhistYears before the
        // entries and the X axis formatter are built, so both of those use the shifted dates.
        if (LocaleUtils.isThaiLocale()) {
            startDateTime = DateUtils2.addBuddhistYears(startDateTime);
            endDateTime = DateUtils2.addBuddhistYears(endDateTime);
        }

        final List entries = ChartDataBuilder.buildDailyEntries(activities, startDateTime, endDateTime, emAbsLabels, emAbsLabel);
        final ArrayList barEntries = ChartDataBuilder.createBarEntries(entries, true);

        final BarData barData = ChartDataBuilder.createBarData(chart.getContext(), barEntries, false, emAbsLabels);

        final AxisBase axisLeft = chart.getAxisLeft();
        // Both axes get a 10% margin around the data: a YMax of 50 gives a maximum of 55, and a
        // YMin of 20 gives a minimum of 18.
        axisLeft.setAxisMaximum(barData.getYMax() + barData.getYMax() / 10);
        axisLeft.setAxisMinimum(barData.getYMin() - barData.getYMin() / 10);
        axisLeft.setDrawLabels(true);

        final AxisBase axisRight = chart.getAxisRight();
        axisRight.setAxisMaximum(barData.getYMax() + barData.getYMax() / 10);
        axisRight.setAxisMinimum(barData.getYMin() - barData.getYMin() / 10);

        // The minimum X scale is the bar data's entry count divided by the number of daily
        // entries, or 1 when there are no entries; e.g. 30 counted entries over 10 daily entries
        // gives 3.
        chart.setScaleMinima(entries.size() > 0 ? (float) barData.getEntryCount() / entries.size() : 1, 1);

        final XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new DateAxisFormatter(startDateTime.getTime(), chart.getContext().getResources()));
        // With no entries, the chart data is not replaced here, but the animation below still
        // runs.
        if (CommonUtils.isNotEmptyCollection(entries)) {
            chart.setData(barData);
            ChartMarkers.highlightLastPercent(chart, barData, MiscResourceIds.chart_marker);
        }

        // Animates the Y values over 1500 ms.
        chart.animateY(1500);

    }

    /**
     * No action on selection or deselection.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Whether the chart holds data (the sleep summary chart's name for !isChartEmpty()).
     */
    public boolean hasEntries() {
        return !isChartEmpty();
    }

    /**
     * Shows the dated stacked values (ChartDataBuilder.createSleepEntries) from startDate to
     * endDate, as showData does.
     */
    public void setEntries(List entries, Calendar startDate, Calendar endDate) {
        showData(entries, startDate, endDate);
    }
}
