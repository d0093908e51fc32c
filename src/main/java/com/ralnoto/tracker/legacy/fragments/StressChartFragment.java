/*
 * Shows stress data as a horizontally scrollable bar chart, about eight bars to a screen. The
 * parent reads getParams to build its request, which asks for eight entries before tomorrow. The
 * parent pushes results through updateData, which renders at once when the fragment is visible and
 * otherwise keeps the render as pendingUpdate for onViewCreated. showEmptyState replaces the chart
 * with a message, but only once the chart view exists.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import chart2.ChartDataBuilder;
import chart2.ChartMarkers;
import chart2.ChartStyles2;
import chart2.ChartXAxisFormatter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

import core.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StressChartFragment extends Fragment {

    /**
     * The latest render waiting for a view. It is a no-op until updateData runs, and each call
     * replaces it, so only the newest data is kept.
     */
    private Runnable pendingUpdate = StressChartFragment::noOp;

    /**
     * getParams returns this map itself, so the entries set here are the ones the parent's request
     * uses.
     */
    private Map params = new HashMap();

    private BarChart chart;

    public StressChartFragment() {
        this.params.put("limit", Integer.toString(8));
        this.params.put("before", DateUtils2.formatTomorrowYmd());
    }

    private static void noOp() {
    }

    private void renderChart(List dataPoints) {
        BarData data = ChartDataBuilder.createPaddedBarData(this.getContext(), dataPoints, 8, true);
        // The minimum horizontal scale is the entry count over eight, so about eight bars fit on
        // screen; for example, 24 entries give a scale of 3.
        this.chart.setScaleMinima((float) data.getEntryCount() / 8.0F, 1.0F);
        this.chart.getXAxis().setValueFormatter(new ChartXAxisFormatter(dataPoints, this.getResources(), 8));
        this.chart.setData(data);
        ChartMarkers.highlightEntry(this.chart, data, 7, R.layout.stress_chart_marker);
        this.chart.animateY(1500);
    }

    public static StressChartFragment newInstance() {
        Bundle args = new Bundle();
        StressChartFragment fragment = new StressChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public Map getParams() {
        return this.params;
    }

    public void updateData(List dataPoints) {
        this.pendingUpdate = () -> {
            this.renderChart(dataPoints);
        };
        if (this.isVisible()) {
            this.pendingUpdate.run();
        }

    }

    public void showNoDataText(int textRes) {
        if (this.chart != null) {
            this.chart.setNoDataText(this.getString(textRes));
            this.chart.clear();
        }

    }

    public void showEmptyState(int messageRes) {
        if (this.chart != null) {
            this.chart.setNoDataText(this.getString(messageRes));
            this.chart.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stress_chart, container, false);
        this.chart = view.findViewById(R.id.bar_chart);
        ChartStyles2.applyScaledStyle(this.chart);
        this.chart.invalidate();
        ScrollView scrollView = (ScrollView)this.getActivity().findViewById(R.id.scroll_view);
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws data delivered before the view existed, and draws the latest data again when the
        // view is recreated.
        this.pendingUpdate.run();
    }
}
