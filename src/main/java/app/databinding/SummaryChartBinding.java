package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.view.StackedChartView;

/**
 * The sleep summary chart (fragment_summary_chart): the chart of asleep/awake times per night in
 * its container, and the info panel below it, which shows either its progress view or its
 * details. Views are found by their id names.
 */
public class SummaryChartBinding extends FoundViewsBinding {

    public final View chartContainer;
    public final StackedChartView chart;
    public final SleepInfoPanelBinding infoPanel;
    public final View detailsView;
    public final View progressView;

    public SummaryChartBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        chartContainer = find(root, "chartContainer");
        chart = find(root, "chart");
        View panel = find(root, "infoPanel");
        infoPanel = panel != null ? new SleepInfoPanelBinding(bindingComponent, panel) : null;
        detailsView = find(root, "detailsView");
        progressView = find(root, "progressView");
    }
}
