package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.model.beans.AchievementsList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the achievement list adapters: holds the achievements in the order they were added and,
 * when a label is set, one status row after them (view type {@link #VIEW_TYPE_STATUS}).
 */
public abstract class AchievementAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_STATUS = -3;

    private static final int VIEW_TYPE_ITEM = 0;

    protected final LayoutInflater inflater;

    /**
     * Text of the status row; no status row is shown while it is null.
     */
    protected String label;

    private final List<AchievementsList.Datum> items = new ArrayList<>();

    protected AchievementAdapterBase(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends the items; the caller notifies the adapter.
     */
    public void addItems(Collection<AchievementsList.Datum> newItems) {
        items.addAll(newItems);
    }

    /**
     * Removes every item; the caller notifies the adapter.
     */
    public void clearItems() {
        items.clear();
    }

    public AchievementsList.Datum getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size() + (label != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_STATUS;
    }

    /**
     * The status row below the items; its view is a TextView.
     */
    public static class StatusViewHolder extends RecyclerView.ViewHolder {

        public StatusViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows the value after the row's current text; null adds nothing.
         */
        public void appendValue(String value) {
            if (value != null && itemView instanceof TextView) {
                ((TextView) itemView).append(value);
            }
        }
    }
}
