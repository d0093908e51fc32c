package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chart2.ChartDataBuilder;
import chart2.ChartStyles2;
import chartdata.DatedValues;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The health chart list: each item is one bar chart under a sticky header with the item's axis
 * label. Stacked items use their stack labels as the legend; the others use the two labels given
 * here (the user's value first, then the grade).
 */
public class DefaultChartAdapter extends BaseChartAdapter<DefaultChartAdapter.ChartViewHolder>
        implements StickyRecyclerHeadersAdapter<DefaultChartAdapter.HeaderViewHolder> {

    private static final int CHART_HEIGHT_DP = 220;

    private final String primaryLabel;
    private final String secondaryLabel;

    public DefaultChartAdapter(String primaryLabel, String secondaryLabel) {
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        final BarChart chart;

        ChartViewHolder(BarChart chart) {
            super(chart);
            this.chart = chart;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderViewHolder(TextView title) {
            super(title);
            this.title = title;
        }
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        BarChart chart = new BarChart(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CHART_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        chart.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new ChartViewHolder(chart);
    }

    /**
     * Bar i is the i-th DatedValues of the item; stacked items keep every value of the bar, the
     * others only the first. The x axis shows each bar's date label.
     */
    @Override
    public void onBindViewHolder(ChartViewHolder holder, int position) {
        ChartItem item = getItem(position);
        final List<DatedValues> bars = item.getChartDataHolder();
        String[] stacked = item.getStackedLabels();
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < bars.size(); i++) {
            float[] values = bars.get(i).getValues();
            entries.add(stacked != null ? new BarEntry(i, values) : new BarEntry(i, values.length > 0 ? values[0] : 0f));
        }
        BarChart chart = holder.chart;
        ChartStyles2.applyLegendStyle(chart, stacked != null ? stacked : new String[]{primaryLabel, secondaryLabel});
        chart.getXAxis().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int index = Math.round(value);
                return index >= 0 && index < bars.size() ? bars.get(index).getLabel() : "";
            }
        });
        if (entries.isEmpty()) {
            chart.clear();
        } else {
            chart.setData(ChartDataBuilder.createBarData(chart.getContext(), entries, true, stacked));
        }
        chart.invalidate();
    }

    /** One header per chart, so the header id is the position. */
    @Override
    public long getHeaderId(int position) {
        return position;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        TextView title = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                parent.getContext().getResources().getDisplayMetrics());
        title.setPadding(padding * 2, padding, padding * 2, padding);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HeaderViewHolder(title);
    }

    /** The header shows the item's y label, or its x label when it has none; empty hides it. */
    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        ChartItem item = getItem(position);
        String text = !TextUtils.isEmpty(item.getLabelY()) ? item.getLabelY() : item.getLabelX();
        holder.title.setText(text);
        holder.title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
