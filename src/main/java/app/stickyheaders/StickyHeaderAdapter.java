package app.stickyheaders;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * An adapter whose rows are grouped under sticky headers: rows with the same header id share one
 * header, and -1 means no header. The sticky-headers decorations create and bind the headers
 * through this adapter.
 */
public interface StickyHeaderAdapter extends StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    default RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    @Override
    default void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder(holder, position);
    }
}
