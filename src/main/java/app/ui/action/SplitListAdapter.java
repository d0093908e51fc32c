/*
 * Shows a list of splits under one sticky header whose text comes from a string resource given at
 * construction. Each row gives the split's index with a trailing dot, its time and its speed.
 * Splits are added through addSplits or replaceSplits, and both redraw the whole list. Each row is
 * filled by bindSplit from the split at its position.
 */
package app.ui.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.model.beans.Split;

import java.util.ArrayList;
import java.util.List;

import app.databinding.HeaderLayoutBinding;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import app.viewholders.BindingViewHolder2;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Lists splits below a single sticky header.
 */
public class SplitListAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    /**
     * Owned by the adapter and read by position during binding. The list starts empty, so no rows
     * show until splits are added.
     */
    private final List<Split> splits = new ArrayList<Split>();

    private final String placeholderText;

    public SplitListAdapter(final Context context, int placeholderResId) {

        placeholderText = context.getString(placeholderResId);
    }

    @Override public int getItemCount() {

        return splits.size();
    }

    /**
     * Appends the new splits and then redraws every row.
     */
    public void addSplits(final List<Split> newSplits) {

        splits.addAll(newSplits);

        notifyDataSetChanged();
    }

    @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindPlaceholder((BindingViewHolder2) viewHolder, position);
    }

    /**
     * The position is ignored, and the header always shows the same text. The binding must be a
     * HeaderLayoutBinding, or the cast fails.
     */
    public void bindPlaceholder(final BindingViewHolder2 viewHolder, final int position) {

        ((HeaderLayoutBinding) viewHolder.getBinding()).headerTitle.setText(placeholderText);
    }

    @Override public BindingViewHolder2 onCreateHeaderViewHolder(ViewGroup parent) {

        return BindingViewHolder2.create(parent);
    }

    // every item shares the same header
    @Override public long getHeaderId(final int position) {

        return 0L;
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        bindSplit((SplitViewHolder) viewHolder, position);
    }

    @Override public SplitViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // A new inflater is taken from the parent's context for each row that is created.
        final View view = LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.split_list_item, parent, false);
        return new SplitViewHolder(view);
    }

    /**
     * Clearing before adding gives a single full refresh through addSplits.
     */
    public void replaceSplits(final List<Split> newSplits) {

        splits.clear();
        addSplits(newSplits);
    }

    public void bindSplit(final SplitViewHolder viewHolder, final int position) {

        // An index of 4 is shown as "4.". Speed is shown as the String.valueOf form of its value.
        viewHolder.indexView.setText(Integer.toString(splits.get(position).getIndex()) + ".");
        viewHolder.timeView.setText(splits.get(position).getTime());
        viewHolder.speedView.setText(String.valueOf(splits.get(position).getSpeed()));
    }

    /**
     * Holds the three text views of a split row, found once when the row is inflated.
     */
    public static class SplitViewHolder extends RecyclerView.ViewHolder {

        protected final TextView indexView;
        protected final TextView timeView;
        protected final TextView speedView;

        public SplitViewHolder(final View view) {

            super(view);

            indexView = (TextView) view.findViewById(ResourceIds2.index);
            timeView = (TextView) view.findViewById(ResourceIds2.title);
            speedView = (TextView) view.findViewById(ResourceIds2.value);
        }
    }
}
