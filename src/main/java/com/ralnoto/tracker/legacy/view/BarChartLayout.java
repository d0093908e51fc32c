/*
 * Abstract chart container that inflates a layout holding a bar chart, an x-axis label and a
 * vertical y-axis label, then exposes setters for both labels, the chart data and the empty-chart
 * message. It declares OnChartValueSelectedListener but implements none of its callbacks, so
 * concrete subclasses must supply them.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class BarChartLayout extends RelativeLayout implements
        OnChartValueSelectedListener {
    private TextView labelX;
    private VerticalTextView labelY;
    protected BarChart chart;

    public void setLabelX(@StringRes int labelResId) {
        labelX.setText(labelResId);
    }

    public void setLabelY(@StringRes int labelResId) {
        labelY.setText(labelResId);
    }

    public void setLabelX(String label) {
        labelX.setText(label);
    }

    public void setLabelY(String label) {
        labelY.setText(label);
    }

    public BarChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initViews is called from the constructor, so an override in a subclass runs before that
        // subclass's own field initializers.
        initViews(context);
    }

    protected void initViews(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(MiscResourceIds.bar_chart_layout, this, true);

        labelX = (TextView) findViewById(ResourceIds2.bar_chart_label_x);
        labelY = (VerticalTextView) findViewById(ResourceIds2.bar_chart_label_y);
        chart = (BarChart) findViewById(ResourceIds2.bar_chart);
    }

    public void setData(BarData data) {
        chart.setData(data);
    }

    public void setNoDataText(int resId) {
        if (chart != null) {
            chart.setNoDataText(getResources().getString(resId));
            // Clearing the chart drops its current data so the newly set no-data message is what
            // the chart displays.
            chart.clear();
        }
    }
}
