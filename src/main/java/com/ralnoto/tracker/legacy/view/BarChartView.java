/*
 * A compound view that inflates a bar chart (MPAndroidChart) together with an x-axis and a y-axis
 * label. The construction step inflates the layout, finds the three children, applies a shared
 * labeled chart style and colours the two labels. Callers set label text through the overloads,
 * pass chart data through setData, or configure the chart directly through getBarChart.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import chart2.ChartStyles2;
import chart2.TextColors;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

public class BarChartView extends RelativeLayout {

    private BarChart barChart;
    private TextView labelXView;
    private TextView labelYView;

    public void setLabelX(@StringRes int labelX) {
        labelXView.setText(labelX);
    }

    public void setLabelY(@StringRes int labelY) {
        labelYView.setText(labelY);
    }

    public void setLabelX(String labelX) {
        labelXView.setText(labelX);
    }

    public void setLabelY(String labelY) {
        labelYView.setText(labelY);
    }

    public BarChartView(@NonNull Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context);
    }

    private void initViews(Context context) {

        // Focusable so the whole chart can receive focus as one view.
        setFocusable(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the inflated children become children of this RelativeLayout
        // and the findViewById calls below can reach them.
        inflater.inflate(MiscResourceIds.view_bar_chart, this, true);

        labelXView = (TextView) findViewById(ResourceIds2.bar_chart_label_x);
        labelYView = (TextView) findViewById(ResourceIds2.bar_chart_label_y);

        barChart = (BarChart) findViewById(ResourceIds2.bar_chart);

        // The style is applied before any data is set, so setData only has to add data and turn
        // the left-axis labels on.
        ChartStyles2.applyLabeledStyle(barChart);

        TextColors.applyAccentText((TextView) findViewById(ResourceIds2.bar_chart_label_x));
        TextColors.applyMutedText((TextView) findViewById(ResourceIds2.bar_chart_label_y));

        barChart.invalidate();
    }

    public BarChart getBarChart(){
        return barChart;
    }

    public void setData(BarData data) {
        // Left-axis labels are switched on each time data is set, after the shared style has been
        // applied at construction.
        barChart.getAxisLeft().setDrawLabels(true);
        barChart.setData(data);
    }
}
