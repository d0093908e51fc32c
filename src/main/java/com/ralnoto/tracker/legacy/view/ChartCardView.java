/*
 * A card that shows a title, an expand control and an MPAndroidChart line chart. New points go
 * with the chart's current LineData to ChartDataBuilder.updateLineData, and the result is
 * installed as the chart's data. When a maximum visible range is set, the chart is limited to that
 * many x units and scrolled once to its newest entries for each range value. setData clears the
 * existing values first; applyData does not.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import chart2.ChartDataBuilder;
import chart2.ChartStyles2;

import java.util.List;

public class ChartCardView extends LinearLayout {

    private TextView    titleView;
    private View        expandView;
    private LineChart   chart;

    /**
     * A value of -1 means no limit; any value of zero or below skips both the range limit and the
     * auto-scroll.
     */
    private int maxVisibleRange     = -1;
    /**
     * Holds the range for which the auto-scroll has already run. For example, with range 7 and 10
     * entries, the first applyData scrolls and stores 7, and later updates leave the user's scroll
     * position alone until setMaxVisibleRange sets a different value.
     */
    private int appliedVisibleRange = -1;

    public ChartCardView(Context c) {
        this(c, null, 0);
    }

    public ChartCardView(Context c, AttributeSet a, int dA) {
        super(c, a, dA);
        View.inflate(c, MiscResourceIds.view_chart_card, this);
        titleView   = (TextView)  findViewById(ResourceIds2.chart_title);
        expandView  = (View)      findViewById(ResourceIds2.chart_expand);
        chart       = (LineChart) findViewById(ResourceIds2.chart);
        ChartStyles2.applyLineStyle(chart);
    }

    private void scrollToLatest() {
        if((appliedVisibleRange != maxVisibleRange)
                && (maxVisibleRange > 0)
                && (chart.getLineData().getEntryCount() > maxVisibleRange)) {
            // Moves the viewport toward the last x value so the newest points come into view.
            chart.moveViewToX(chart.getXChartMax() - 1f);
            appliedVisibleRange = maxVisibleRange;
        }
    }

    public void applyData(List<ChartDataPoint> chartData) {
        chart.setData(ChartDataBuilder.updateLineData(this.getContext(), (LineData) chart.getLineData(), chartData));
        // The range is set after setData because MPAndroidChart computes the visible range from
        // the data that is installed.
        if(maxVisibleRange > 0)
            chart.setVisibleXRangeMaximum(maxVisibleRange);
        scrollToLatest();
        // Forces a redraw with the new data and viewport.
        chart.invalidate();
    }

    public LineChart getChart() {
        return chart;
    }

    public void setData(List<ChartDataPoint> chartData) {
        ((LineData) chart.getData()).clearValues();
        applyData(chartData);
    }

    public void setMaxVisibleRange(int maxVisibleRange) {
        this.maxVisibleRange = maxVisibleRange;
    }

    public void setOnExpandListener(OnClickListener onExpandListener) {
        expandView.setOnClickListener(onExpandListener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
