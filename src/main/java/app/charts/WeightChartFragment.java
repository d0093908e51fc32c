package app.charts;

import android.content.Context;

import com.ralnoto.tracker.legacy.fragments.BaseHealthChartFragment;
import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.util.List;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

/**
 * Charts of the weight history screen: weight, waist and BMI over the chosen period. The rows that
 * WeightHistoryFragment binds (WeightItem, BodyMeasurementItem, BmiItem) land in the chart with the
 * same title.
 */
public class WeightChartFragment extends BaseHealthChartFragment {

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_chart_data;
    }

    @Override
    protected void addHeaderItem(List items) {
        super.addHeaderItem(items);

        // getActivity() is null while the fragment is detached, so the application context is used
        // for string lookups instead.
        Context context = getActivity();
        if (context == null) {
            context = TrackerApplication.getInstance2();
        }

        items.add(new DefaultChartDataItem(context, ResourceIds.weightTitle, UnitConverter.getWeightLabel(),
                ResourceIds.chart_item_description));
        items.add(new DefaultChartDataItem(context, ResourceIds.waistTitle, UnitConverter.getHeightLabel(),
                ResourceIds.chart_item_description));
        items.add(new DefaultChartDataItem(context, ResourceIds.bmiTitle, "",
                ResourceIds.chart_item_description));
    }
}
