/*
 * Base holder for reward-status rows. It caches the title, subtitle, value and two icon views,
 * writes the expand icon and a default earned-points subtitle, and flips the holder's expanded
 * flag on each tap. Subclasses read the views through the getters and react to a tap through
 * onExpanded and onCollapsed. Those hooks run only after the flag has flipped and the icon has
 * been updated.
 */
package app.rewards.ui2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.util.List;

import core.R;

public abstract class PointsViewHolder extends RecyclerView.ViewHolder {

    protected View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView valueView;
    private UiIconView expandButton;
    private UiIconView leadingIcon;
    private Context context;

    public PointsViewHolder(Context context, View itemView) {
        super(itemView);
        rootView = itemView;
        this.context = context;
        titleView = (TextView) rootView.findViewById(R.id.rw_reward_title);
        valueView = (TextView) rootView.findViewById(R.id.rw_reward_point_value);
        // The field leadingIcon holds the rw_expand_icon view and expandButton holds the
        // rw_leading_icon view; the getters return them under these field names.
        leadingIcon = (UiIconView) rootView.findViewById(R.id.rw_expand_icon);
        expandButton = (UiIconView) rootView.findViewById(R.id.rw_leading_icon);
        subtitleView = (TextView) rootView.findViewById(R.id.rw_reward_date);
    }

    protected void onExpanded(PointsHolder holder, List items) {
    }

    protected void onCollapsed(PointsHolder holder, List items) {
    }

    public void bind(final PointsHolder holder, final List items) {
        updateTitle(holder);
        if (holder.hasPoint()) {
            double earned = CommonUtils.doubleOrDefault(holder.getPoint().getEarned(), 0.0d);
            // Rounds to a whole number with no grouping, so 12.6 shows as 13; a null earned value
            // shows as 0.
            getSubtitleView().setText(String.format("%1$.0f", (earned)));
        }
        // The listener is replaced on every bind, so a recycled view toggles the item it now
        // shows.
        rootView.setOnClickListener(view -> onItemClicked(holder, items, view));
    }

    private void onItemClicked(PointsHolder holder, List items, View view) {
        // The flag is flipped first because updateTitle and the hooks both read the new state; one
        // tap on a collapsed row shows the reduce icon and calls onExpanded.
        holder.revertExpanded();
        updateTitle(holder);
        if (holder.isExpanded()) {
            onExpanded(holder, items);
        } else {
            onCollapsed(holder, items);
        }
    }

    private void updateTitle(PointsHolder holder) {
        getExpandButton().setText(
                holder.isExpanded() ? context.getString(R.string.icon_reduce) : context.getString(R.string.icon_add)
        );
    }

    public Context getContext() {
        return context;
    }

    public TextView getValueView() {
        return valueView;
    }

    public UiIconView getExpandButton() {
        return expandButton;
    }

    public UiIconView getLeadingIcon() {
        return leadingIcon;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }
}
