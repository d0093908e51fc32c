/*
 * Adds four chart rows after the base header items: weight, elevation, percentage and a custom
 * item. Each row pairs a title resource with a unit label from UnitConverter or resources, plus
 * the shared description text.
 */
package app.charts;

import android.content.Context;

import com.ralnoto.tracker.legacy.fragments.BaseHealthChartFragment;
import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.util.List;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

public class ChartDataFragment extends BaseHealthChartFragment {

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_chart_data;
    }

    @Override
    protected void addHeaderItem(List items) {
        super.addHeaderItem(items);

        Context context = getActivity();

        // getActivity returns null while the fragment is detached; the application instance then
        // supplies the context used to resolve strings.
        if (context == null) {
            context = TrackerApplication.getInstance2();
        }

        items.add(new DefaultChartDataItem(
                context,
                ResourceIds.chart_weight,
                UnitConverter.getWeightLabel(),
                ResourceIds.chart_item_description));

        // This row uses a different constructor: it takes no context and receives the description
        // as an already-resolved string.
        items.add(new DefaultChartDataItem(
                ResourceIds.chart_elevation,
                UnitConverter.getElevationLabel(),
                context.getString(ResourceIds.chart_item_description)));

        items.add(new DefaultChartDataItem(
                context,
                ResourceIds.chart_percentage,
                UnitConverter.getPercentSymbol(),
                ResourceIds.chart_item_description));

        items.add(new DefaultChartDataItem(
                context,
                ResourceIds.chart_custom_item,
                context.getString(ResourceIds.chart_custom_unit),
                ResourceIds.chart_item_description));
    }

}
