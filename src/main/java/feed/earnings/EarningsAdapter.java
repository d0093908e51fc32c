/*
 * Shows the earnings list by adding three row kinds to the shared points adapter: earnings rows,
 * dated amounts and earned-amount headers. getItemViewType asks the superclass first and inspects
 * the item itself only when the superclass answers -1. onCreateViewHolder and onBindViewHolder
 * switch on the same codes, so a new kind needs a case in all three. It also records the value
 * passed to setEmptyValue and forwards it to an optional listener.
 */
package feed.earnings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.core.TrackerApplication;
import app.overview.ValueCallback;
import app.rewards.ui2.DatedAmount;
import app.rewards.ui2.DatedAmountViewHolder;
import app.rewards.ui2.EarnedAmount;
import app.rewards.ui2.PointsAdapter;

import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;

import java.util.Collections;

class EarningsAdapter extends PointsAdapter {
    /**
     * Optional and may be null; while it is null, setEmptyValue only records the value.
     */
    private ValueCallback valueListener;
    /**
     * Handed to every EarningsViewHolder built here, which calls it when an expanded row has no
     * loaded details yet.
     */
    private final EarningsViewHolder.OnExpandListener expandListener;
    /**
     * Most recent value given to setEmptyValue, readable through getLastValue whether or not a
     * listener was set.
     */
    private Double lastValue;

    EarningsAdapter(FragmentActivity activity, EarningsViewHolder.OnExpandListener listener) {
        super(activity);
        expandListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Integer.MIN_VALUE is the progress row, whose holder has nothing to bind.
        if (getItemViewType(position) == Integer.MIN_VALUE) {
            return;
        }
        // Each case casts to the holder type that onCreateViewHolder builds for the same code;
        // other codes are not bound here.
        switch (getItemViewType(position)) {
            case 101:
                ((EarningsViewHolder) viewHolder).bindItem((Pair) getItem(position));
                break;
            case 104:
                ((DatedAmountViewHolder) viewHolder)
                        .bind((DatedAmount) getItem(position), Collections.emptyList());
                break;
            case 105:
                ((PointsHeaderHolder) viewHolder).bindTitle((EarnedAmount) getItem(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 from the superclass means it did not recognise the item; any other code is returned
        // unchanged.
        int itemViewType = super.getItemViewType(position);
        if (itemViewType == -1) {
            Object item = getItem(position);
            if (item != null) {
                if (item instanceof Pair) {
                    Pair<?, ?> pair = (Pair<?, ?>) item;
                    // For example, Pair(holder, null) still maps to 101, because message and
                    // booking rows bind without an Earnings.
                    if (pair.first instanceof PointsHolder && (pair.second == null || pair.second instanceof Earnings)) {
                        return 101;
                    }
                }
                if (item instanceof DatedAmount) {
                    return 104;
                }
                if (item instanceof EarnedAmount) {
                    return 105;
                }
            }
            // A null or unrecognised item keeps -1, which onCreateViewHolder sends to the default
            // earnings layout.
            return itemViewType;
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The inflater comes from the superclass and is created on the first holder request.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view;
        switch (type) {
            case Integer.MIN_VALUE:
                view = inflater.inflate(MiscResourceIds.progressItem, viewGroup, false);
                return new ProgressViewHolder(view);
            case 104:
                view = inflater.inflate(MiscResourceIds.datedAmountItem, viewGroup, false);
                return new DatedAmountViewHolder(TrackerApplication.getInstance2(), view);
            case 105:
                view = inflater.inflate(MiscResourceIds.pointsHeaderItem, viewGroup, false);
                return new PointsHeaderHolder(this, view, activity);
            // Covers 101 and every code not listed above, including -1.
            default:
                view = inflater.inflate(MiscResourceIds.earningsItem, viewGroup, false);
                return new EarningsViewHolder(view, expandListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Header holders are released before the superclass handles the detach.
        if (holder instanceof PointsHeaderHolder) {
            ((PointsHeaderHolder) holder).release();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void setEmptyValue(Double value) {
        // Stored before the listener runs, so getLastValue already returns the new value inside
        // the callback.
        lastValue = value;
        if (valueListener != null) {
            valueListener.onValueSelected(value);
        }
    }

    public Double getLastValue() {
        return lastValue;
    }

    public void setValueListener(ValueCallback callback) {
        valueListener = callback;
    }
}
