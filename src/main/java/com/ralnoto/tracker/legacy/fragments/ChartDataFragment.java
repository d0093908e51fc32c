/*
 * Extends the base health chart's header rows by appending six DefaultChartDataItem entries after
 * those the superclass adds. The first five use UnitConverter's height label as their unit text,
 * the sixth uses the localized bmi string, and all six share the measure_waist_value resource.
 */
package com.ralnoto.tracker.legacy.fragments;

import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.util.List;

import app.core.R;
import app.core.TrackerApplication;

public class ChartDataFragment extends BaseHealthChartFragment {

    /**
     * Calling super first keeps the base header rows ahead of these six.
     */
    @Override protected void addHeaderItem(List<DefaultChartDataItem> list) {
        super.addHeaderItem(list);
        TrackerApplication app = TrackerApplication.getInstance();
        list.add(new DefaultChartDataItem(app, R.string.sym_green, UnitConverter.getHeightLabel(), R.string.measure_waist_value));
        list.add(new DefaultChartDataItem(app, R.string.sym_blue, UnitConverter.getHeightLabel(), R.string.measure_waist_value));
        list.add(new DefaultChartDataItem(app, R.string.sym_yellow, UnitConverter.getHeightLabel(), R.string.measure_waist_value));
        list.add(new DefaultChartDataItem(app, R.string.sym_red, UnitConverter.getHeightLabel(), R.string.measure_waist_value));
        list.add(new DefaultChartDataItem(app, R.string.measure_bodyfat, UnitConverter.getHeightLabel(), R.string.measure_waist_value));
        list.add(new DefaultChartDataItem(app, R.string.sym_org, TrackerApplication.getInstance().getString(R.string.bmi), R.string.measure_waist_value));
    }

}
