/*
 * Prepends two header rows to the social feed handled by the base adapter. Position 0 wraps a view
 * supplied through setHeaderView, and position 1 is an inflated header with a title and a status
 * text. Types are 0 and 2 for these headers, Integer.MIN_VALUE for the base adapter's progress
 * row, and -1 otherwise. onCreateViewHolder picks the holder by that type, and any other type
 * becomes a workout card.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.holders.WorkoutCardViewHolder;
import app.core.DialogFactory;
import core.LayoutIds;
import core.ViewIds;
import io.reactivex.functions.Consumer;

import java.util.List;

public class HeaderAdapter extends SocialFeedAdapter {

    private String headerText = "";
    private View headerView;
    private final LayoutInflater inflater2;

    public HeaderAdapter(List socialfeeds, Context context, Consumer shareAction, DialogFactory dialogFactory) {
        super(socialfeeds, context, shareAction, dialogFactory);
        this.inflater2 = LayoutInflater.from(context);
    }

    private void bindHeader(View root) {
        ((TextView) root.findViewById(ViewIds.header_title)).setText(this.headerText);
        // Points the inherited statusText field at this header's status view.
        this.statusText = (TextView) root.findViewById(ViewIds.status_text);
    }

    public void setHeaderView(View v) {
        this.headerView = v;
    }

    public void setHeaderText(String value) {
        this.headerText = value;
        // Position 1 is the title header, so only that row rebinds.
        notifyItemChanged(1);
    }

    @Override
    public int getHeaderCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // The base type is checked first, so a progress row keeps its type even at a header
        // position.
        if (type == Integer.MIN_VALUE) {
            return type;
        }
        if (position < getHeaderCount()) {
            return position == 0 ? 0 : 2;
        }
        return -1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            bindHeader(holder.itemView);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0) {
            if (viewType == 2) {
                View headerView2 = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.feed_header, parent, false);
                bindHeader(headerView2);
                return new PlaceholderViewHolder(headerView2);
            } else if (viewType != Integer.MIN_VALUE) {
                return new WorkoutCardViewHolder(this.inflater2.inflate(LayoutIds.workout_card, parent, false));
            } else {
                return new ProgressViewHolder(this.inflater2.inflate(LayoutIds.progress_item, parent, false));
            }
        } else {
            // setHeaderView must have been called before the list creates type 0, since that view
            // is wrapped as it is.
            return new PlaceholderViewHolder(this.headerView);
        }
    }
}
