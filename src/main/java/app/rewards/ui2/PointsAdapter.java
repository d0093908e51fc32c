/*
 * Feeds the rewards RecyclerView on top of FooterListAdapter by mapping each item's class to a
 * view type: PointsHolder 101, DatedAmount 104, EarnedAmount 105, and Integer.MIN_VALUE for the
 * progress footer. onCreateViewHolder builds the holder for a type, and onBindViewHolder casts the
 * item and the holder back by that same type, so the numbers must stay in step across
 * getItemViewType and both of these methods. Balance holders are released when they are detached
 * from the window.
 */
package app.rewards.ui2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FooterListAdapter;
import core.R;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PointsAdapter extends FooterListAdapter {
    protected LayoutInflater inflater;
    private List items2 = new ArrayList<>();
    protected FragmentActivity activity;

    public PointsAdapter(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public long getItemId(final int index) {
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the base type -1 is refined here. A null item or one of another class keeps -1.
        int type = super.getItemViewType(position);
        // the base adapter reports -1 for plain rows and Integer.MIN_VALUE for the progress footer
        if (type == -1) {
            Object isDate = getItem(position);
            if (isDate != null) {
                if (isDate instanceof PointsHolder) {
                    return 101;
                }

                if (isDate instanceof DatedAmount) {
                    return 104;
                }

                if (isDate instanceof EarnedAmount) {
                    return 105;
                }
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int itemViewType = this.getItemViewType(position);
        // The footer row is skipped here. A type missing from the switch, such as -1, leaves the
        // holder exactly as it was created.
        if (itemViewType != Integer.MIN_VALUE) {
            switch (this.getItemViewType(position)) {
                case 101:
                    ((PointsRowViewHolder) holder).bind((PointsHolder) this.getItem(position), items2);
                    break;
                case 105:
                    ((RewardsBalanceViewHolder) holder).bindAmount((EarnedAmount) getItem(position));
                    break;

                case 104:
                    ((DatedAmountViewHolder) holder).bind((DatedAmount) getItem(position), Collections.emptyList());
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (viewType != Integer.MIN_VALUE) {
            // Type 101, and any type not listed here such as -1, reaches the default branch and
            // gets a reward-status row.
            switch (viewType) {
                case 105:
                    return new RewardsBalanceViewHolder(inflater.inflate(R.layout.recycler_item_rw_balance, parent, false), activity);
                case 104:
                    return new DatedAmountViewHolder(TrackerApplication.getInstance2(), inflater.inflate(R.layout.recycler_item_dated_amount, parent, false));
                default:
                    return new PointsRowViewHolder(TrackerApplication.getInstance2(), inflater.inflate(R.layout.recycler_item_reward_status, parent, false));
            }

        } else {
            return new ProgressViewHolder(inflater.inflate(R.layout.recycler_item_progress, parent, false));
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // A balance holder hands back its LinkOpener registration when it leaves the window.
        if (holder instanceof RewardsBalanceViewHolder) {
            ((RewardsBalanceViewHolder) holder).release();
        }
        super.onViewDetachedFromWindow(holder);
    }

    public void setEmptyValue(Double emptyValue) {

    }

    public void addItems(List items) {
        // A list that CommonUtils.isNotEmptyCollection rejects changes nothing. Otherwise the
        // items are appended to items2, which is the list passed to each PointsRowViewHolder bind,
        // and every row is redrawn.
        if (CommonUtils.isNotEmptyCollection(items)) {
            items2.addAll(items);
            notifyDataSetChanged();
        }
    }
}
