/*
 * Groups body-table rows into two chart items that addHeaderItem appends after the base header
 * items. Rows titled with either series label go to the paired-series chart with their label text,
 * and every other row goes to the single-series chart just before it. The paired chart's index
 * depends on extended mode.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;
import com.ralnoto.tracker.legacy.model.dummy.ItemMyBodyTableList;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.util.List;

import app.core.AppSettings;
import app.core.ResourceIds;
import app.core.TrackerApplication;

public class ChartDataFragment2 extends BaseHealthChartFragment {
    /**
     * Index of the paired-series item in items. The single-series item is read at chartIndex - 1,
     * so this is 2 and 1 in extended mode and 1 and 0 otherwise. It relies on the order of items
     * built by addHeaderItem.
     */
    private final int chartIndex = AppSettings.isExtendedMode() ? 2 : 1;

    @Override
    public void bindTableRows(List item) {
        clearItems();

        ((DefaultChartDataItem) items.get(chartIndex)).addItem(TrackerApplication.getInstance().getString(ResourceIds.first_series_label), null);
        ((DefaultChartDataItem) items.get(chartIndex)).addItem(TrackerApplication.getInstance().getString(ResourceIds.second_series_label), null);

        for (ItemMyBodyTableList title : (List<ItemMyBodyTableList>) item){
            // The row title is compared with the two label resource ids. A non-matching row is
            // added with a null label to the single-series item, and a matching row is added under
            // its label's text to the paired item.
            if (title.getTitle() != ResourceIds.first_series_label && title.getTitle() != ResourceIds.second_series_label) {
                ((DefaultChartDataItem) items.get(chartIndex - 1)).addItem(null, title);
            } else {
                ((DefaultChartDataItem) items.get(chartIndex)).addItem(TrackerApplication.getInstance().getString(title.getTitle()), title);
            }

        }
        notifyItemsChanged();
    }

    @Override
    protected void addHeaderItem(List items) {
        super.addHeaderItem(items);

        Context context = TrackerApplication.getInstance();

        items.add(new DefaultChartDataItem(context, ResourceIds.single_series_chart_title, UnitConverter.getLowercaseDistanceLabel(), ResourceIds.single_series_chart_info));
        items.add(new DefaultChartDataItem(context, ResourceIds.paired_series_chart_title, UnitConverter.getTemperatureLabel(), ResourceIds.paired_series_chart_info,
                context.getString(ResourceIds.first_series_label), context.getString(ResourceIds.second_series_label))
        );
    }
}
