/*
 * Holds heart-rate, speed, ascent and energy data in lists that outlive the fragment's view, and
 * mirrors them into a ChartsCarouselView while one exists. Callers can add, set or clear data at
 * any time; without a view the data is only buffered. onViewCreated replays every buffer into the
 * new view. The arguments decide whether empty charts are hidden and whether the workout is
 * treated as GPS.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.ChartType;
import com.ralnoto.tracker.legacy.view.ChartsCarouselView;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import java.util.ArrayList;
import java.util.List;

public class WorkoutChartsFragment extends Fragment {
    private final List heartRateData = new ArrayList();
    private final List speedData = new ArrayList();
    private final List ascentData = new ArrayList();
    private final List energyData = new ArrayList();

    private ChartsCarouselView chartsView;

    private static void setMaxVisibleRange(int maxVisibleRange, ChartsCarouselView chartsView) {
        chartsView.setMaxVisibleRange(maxVisibleRange);
    }

    /**
     * Missing arguments fall back in onViewCreated to not hiding empty charts and to treating the
     * workout as GPS.
     */
    public static WorkoutChartsFragment newInstance(boolean hideChartWhenEmpty, boolean isGpsWorkout) {
        Bundle args = new Bundle();
        args.putBoolean("HIDE_CHART_WHEN_EMPTY", hideChartWhenEmpty);
        args.putBoolean("IS_GPS_WORKOUT", isGpsWorkout);

        WorkoutChartsFragment fragment = new WorkoutChartsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any type not matched above, including ASCENT, maps to the ascent list; switching on a null
     * chartType throws a NullPointerException.
     */
    private List listFor(ChartType chartType) {
        switch (chartType) {
            case HEART_RATE:
                return heartRateData;
            case ENERGY:
                return energyData;
            case SPEED:
                return speedData;
            case ASCENT:
            default:
                return ascentData;
        }
    }

    /**
     * The whole batch is appended to the buffer, but only this new batch is passed to the view.
     */
    public void addData(ChartType chartType, List data) {
        listFor(chartType).addAll(data);
        if (chartsView != null) {
            chartsView.setChartValues(chartType, data);
        }
    }

    /**
     * Nothing happens without a view or with a null type, so the buffered list is kept in that
     * case.
     */
    public void clearData(ChartType chartType) {
        if (chartsView != null && chartType != null) {
            listFor(chartType).clear();
            chartsView.clearChartValues(chartType);
            chartsView.invalidate();
        }
    }

    /**
     * Returns 0 while there is no view, even if data is buffered.
     */
    public int countData(ChartType chartType) {
        return chartsView != null ? listFor(chartType).size() : 0;
    }

    /**
     * Replaces the buffer contents and sends the caller's list to the view as the complete data
     * for that chart.
     */
    public void setData(ChartType chartType, List data) {
        List chartData = listFor(chartType);
        chartData.clear();
        chartData.addAll(data);

        if (chartsView != null) {
            chartsView.updateChart(chartType, data);
        }
    }

    /**
     * The range is not stored, so it has to be applied again after the view is recreated.
     */
    public void applyMaxVisibleRange(int maxVisibleRange) {
        CommonUtils.applyToView(chartsView,
                chartsView -> setMaxVisibleRange(maxVisibleRange, (ChartsCarouselView) chartsView));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(MiscResourceIds.fragment_workout_charts, container, false);
    }

    /**
     * Dropping the view reference means later data calls only update the buffers until the next
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        chartsView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chartsView = view.findViewById(ResourceIds2.charts_carousel);
        chartsView.setAscentUnitSystemLabel(this.getString(UnitConverter.getUnitLabelRes(MeasureUnit.ELEVATION)));
        chartsView.setSpeedUnitSystemLabel(this.getString(UnitConverter.getUnitLabelRes(MeasureUnit.SPEED)));
        chartsView.setHideWhenEmpty(this.getArguments()
                                        .getBoolean("HIDE_CHART_WHEN_EMPTY", false));
        chartsView.setIsGpsWorkout(this.getArguments()
                                       .getBoolean("IS_GPS_WORKOUT", true));

        // Each chart is cleared before the full buffered list is applied, so the replay does not
        // stack on top of older values.
        if (heartRateData != null) {
            chartsView.clearChartValues(ChartType.HEART_RATE);
            chartsView.updateChart(ChartType.HEART_RATE, heartRateData);
        }

        if (speedData != null) {
            chartsView.clearChartValues(ChartType.SPEED);
            chartsView.updateChart(ChartType.SPEED, speedData);
        }

        if (ascentData != null) {
            chartsView.clearChartValues(ChartType.ASCENT);
            chartsView.updateChart(ChartType.ASCENT, ascentData);
        }

        if (energyData != null) {
            chartsView.clearChartValues(ChartType.ENERGY);
            chartsView.updateChart(ChartType.ENERGY, energyData);
        }
    }
}
