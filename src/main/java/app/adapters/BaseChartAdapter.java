package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import chartdata.DatedValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A list of charts, one chart per item. Subclasses create and bind the rows; this class keeps the
 * items.
 */
public abstract class BaseChartAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * What one chart row shows: its bars (one DatedValues per bar, one float per series), the
     * period, the axis labels and, for stacked bars, the stack labels (null when not stacked).
     */
    public interface ChartItem {
        List<DatedValues> getChartDataHolder();

        Date getStartDate();

        Date getEndDate();

        String getLabelX();

        String getLabelY();

        String[] getStackedLabels();
    }

    private final List<ChartItem> items = new ArrayList<>();

    /** Appends the items (ChartItem instances; null is ignored) and refreshes the list. */
    public void addItems(Collection items) {
        if (items != null) {
            for (Object item : items) {
                this.items.add((ChartItem) item);
            }
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<ChartItem> getItems() {
        return items;
    }

    public ChartItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
