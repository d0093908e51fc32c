/*
 * Shows the chart tab for the parent SleepSummaryFragment and registers as its StateListener from
 * onStart until onStop. Each state sets the chart's no-data text, redraws the chart entries and
 * asks SleepStatsLoader for stats that fill the info panel. The parent fragment must be a
 * SleepSummaryFragment, or the casts in onStart and onStop fail.
 */
package app.sleep.summary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import sleep.SleepStatsLoader;

import com.ralnoto.tracker.legacy.model.CustomTimePeriod;

import chart2.ChartDataBuilder;

import java.util.Calendar;
import java.util.List;

import app.databinding.SummaryChartBinding;

import app.core.MiscResourceIds;
import app.core.ResourceIds;

public class SummaryChartFragment extends Fragment implements SleepSummaryFragment.StateListener {

    private SummaryChartBinding binding;

    /**
     * While loading, an empty chart shows the loading text instead of no_data.
     */
    private void updateEmptyText(boolean loading) {
        if (loading) {
            binding.chart.setNoDataText(ResourceIds.loading);
        } else {
            binding.chart.setNoDataText(ResourceIds.no_data);
        }
    }

    public static SummaryChartFragment newInstance() {

        Bundle args = new Bundle();
        SummaryChartFragment fragment = new SummaryChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Skipped while the chart container is GONE. The first calendar passed carries the period's
     * start date and the second its end date.
     */
    private void updateChart(List summaries, CustomTimePeriod period) {
        if (binding.chartContainer.getVisibility() != View.GONE) {
            List entries = ChartDataBuilder.createSleepEntries(summaries, getString(ResourceIds.chart_entry_label));
            Calendar dateTo = Calendar.getInstance();
            dateTo.setTime(period.getFromDate());
            Calendar dateFrom = Calendar.getInstance();
            dateFrom.setTime(period.getBeforeDate());
            binding.chart.setEntries(entries, dateTo, dateFrom);
        }
    }

    @Override
    public void onStateChanged(SleepSummaryFragment.SummaryState state) {
        updateEmptyText(state.loading);
        updateChart(state.summaries, state.period);
        // The loader calls back onLoading and then onLoaded. Each callback checks binding and
        // infoPanel for null before touching views.
        SleepStatsLoader.load(getContext(), state.summaries, new SleepStatsLoader.Callback() {
            @Override
            public void onLoading() {
                if (binding != null && binding.infoPanel != null) {
                    binding.detailsView.setVisibility(View.GONE);
                    binding.progressView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoaded(String deepTime, String lightTime, String awakeTime, boolean averageMode, String durationText, boolean showFootnote) {
                if (binding != null && binding.infoPanel != null) {
                    binding.infoPanel.setFirstLine(deepTime);
                    binding.infoPanel.setSecondLine(lightTime);
                    binding.infoPanel.setThirdLine(awakeTime);
                    binding.detailsView.setVisibility(View.VISIBLE);
                    binding.progressView.setVisibility(View.GONE);
                    binding.infoPanel.captionText.setText(averageMode ? ResourceIds.caption_average : ResourceIds.caption_total);
                    binding.infoPanel.valueText.setText(averageMode ? ResourceIds.value_average : ResourceIds.value_total);
                    binding.infoPanel.detailText.setText(averageMode ? ResourceIds.detail_average : ResourceIds.detail_total);
                    binding.infoPanel.unitText.setText(averageMode ? ResourceIds.unit_average : ResourceIds.unit_total);
                    binding.infoPanel.setHeaderText(showFootnote ? durationText + " *" : durationText);
                    binding.infoPanel.footnoteText.setText("* " + getContext().getString(ResourceIds.footnote));
                    binding.infoPanel.footnoteText.setVisibility(showFootnote ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is created here. onStart and every state callback after it depend on it.
        binding = DataBindingUtil.inflate(inflater, MiscResourceIds.fragment_summary_chart, container, false);
        return binding.getRoot();
    }


    /**
     * Registering triggers an immediate onStateChanged. This works because onCreateView has
     * already set the binding and the axis labels by then.
     */
    @Override
    public void onStart() {
        super.onStart();
        binding.chart.setLabelX(ResourceIds.chart_label_x);
        binding.chart.setLabelY(ResourceIds.chart_label_y);
        ((SleepSummaryFragment) getParentFragment()).addListener(this);
    }

    @Override
    public void onStop() {
        ((SleepSummaryFragment) getParentFragment()).removeListener(this);
        super.onStop();
    }
}
