package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;

import com.ralnoto.tracker.legacy.holders.LifestyleHeaderViewHolder;
import com.ralnoto.tracker.legacy.holders.MoveHolder;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.holders.WorkoutCardViewHolder;
import com.ralnoto.tracker.legacy.model.LifestyleHeaderData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The lifestyle list: a header row with the period's totals, then one workout card per MoveHolder,
 * then the loading footer while a page loads. Card holders can be made ahead with prepareHolders.
 */
public class LifestyleAdapter extends FooterListAdapter {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CARD = -1;

    private final Context context;
    private final LayoutInflater inflater;
    private final boolean standalone;
    private final List<WorkoutCardViewHolder> preparedHolders = new ArrayList<>();
    private LifestyleHeaderData headerData;
    private LifestyleHeaderViewHolder headerHolder;

    /**
     * standalone is passed to every card's bind (standalone cards open details and can be shared);
     * headerData is what the header shows until setHeaderData, null for "-" everywhere.
     */
    public LifestyleAdapter(Context context, boolean standalone, LifestyleHeaderData headerData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.standalone = standalone;
        this.headerData = headerData;
    }

    /** Inflates count workout cards ahead, so the first page shows without inflating on scroll. */
    public void prepareHolders(RecyclerView recyclerView, int count) {
        for (int i = preparedHolders.size(); i < count; i++) {
            preparedHolders.add(new WorkoutCardViewHolder(inflater.inflate(MiscResourceIds.item_workout_card, recyclerView, false)));
        }
    }

    public void setHeaderData(LifestyleHeaderData headerData) {
        this.headerData = headerData;
        if (headerHolder != null) {
            bindHeader(headerHolder);
        }
    }

    /**
     * Forgets the header holder and rebinds the header row, so the next bind shows the current
     * header data from a clean row.
     */
    public void releaseHeaderView() {
        headerHolder = null;
        notifyItemChanged(0);
    }

    /** Appends the holders after the current workouts. */
    @Override
    public void addItems(Collection objects) {
        if (objects != null) {
            getItems().addAll(objects);
            notifyDataSetChanged();
        }
    }

    /** Removes every workout; the header and its data stay. */
    public void clearItems() {
        clear5();
    }

    /** Position 0 is the header, so item i of the list is at position i + 1. */
    @Override
    public Object getItem(int position) {
        return super.getItem(position - 1);
    }

    @Override
    public int getItemCount() {
        return 1 + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return (footerVisible && position == getItemCount() - 1) ? Integer.MIN_VALUE : TYPE_CARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new LifestyleHeaderViewHolder(inflater.inflate(MiscResourceIds.item_lifestyle_header, parent, false));
        }
        if (viewType == Integer.MIN_VALUE) {
            return new ProgressViewHolder(inflater.inflate(MiscResourceIds.item_progress, parent, false));
        }
        if (!preparedHolders.isEmpty()) {
            return preparedHolders.remove(0);
        }
        return new WorkoutCardViewHolder(inflater.inflate(MiscResourceIds.item_workout_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LifestyleHeaderViewHolder) {
            headerHolder = (LifestyleHeaderViewHolder) holder;
            bindHeader(headerHolder);
        } else if (holder instanceof WorkoutCardViewHolder) {
            ((WorkoutCardViewHolder) holder).bind(context, (MoveHolder) getItem(position), position, standalone);
        }
    }

    private void bindHeader(LifestyleHeaderViewHolder holder) {
        holder.clear();
        holder.bind(headerData, context.getResources());
    }
}
