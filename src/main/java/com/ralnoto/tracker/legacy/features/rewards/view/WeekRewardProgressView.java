/*
 * Lays out a horizontal row of equally wide week slots, using activity or sleep slot views
 * according to viewType. setData is the only path that builds and updates the children. It
 * rebuilds them when their count or kind no longer matches, then marks a slot completed when an
 * earnings entry names it and flags the last completed one. setTotalCount, setType and state
 * restore only store values, so they take effect on the next setData call. Only the count and the
 * type are saved across recreation.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EventDetails;

import java.util.ArrayList;
import java.util.List;

public class WeekRewardProgressView extends LinearLayout {

    /**
     * Number of slots to show; 0 makes updateChildren return without touching the children.
     */
    private int totalCount = 5;
    private int layoutLeft;
    private int layoutRight;
    private WeekViewType viewType = WeekViewType.ACTIVITIES;
    /**
     * Raw list holding Earnings entries; null entries and entries without a slot are skipped when
     * matching.
     */
    private List earningsList = new ArrayList<>();

    public WeekRewardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void updateChildren() {

        // With no slots, any existing children keep their previous look.
        if (totalCount == 0) return;

        int count = getChildCount();

        // Children are rebuilt when their number differs from totalCount or their kind does not
        // match the current type.
        if (count != totalCount || (count > 0 && (getChildAt(0) instanceof ActivityWeekView) != (viewType == WeekViewType.ACTIVITIES))) {
            // All children are dropped and recreated together with one kind, which is why testing
            // the first child is enough.
            removeAllViews();
            addChildViews();
        }

        WeekSlotView child;

        for (int i = 0; i < totalCount; i++) {
            child = (WeekSlotView) getChildAt(i);

            // These flags choose the slot's background: single, first, last or middle. Position is
            // 0-based and displayed 1-based.
            child.setIsSingle(totalCount == 1);
            child.setType(viewType);
            child.setIsFirst(i == 0);
            child.setIsLast(i == totalCount - 1);
            child.setPosition(i);

            // Earnings slots are 1-based, so an entry with slot 3 completes the child at index 2.
            Earnings earnings = findEarningsForSlot(i);

            if (earnings != null) {
                child.setIsCompleted(true);
                child.setIsLastCompleted(isLastCompletedSlot(i));

                EventDetails eventDetails = earnings.getEventDetails();
                // Only activity rows refine the icon. The cast holds because the rebuild above
                // ensures ActivityWeekView children for this type. Event names other than these
                // two keep the icon type the child already had.
                if (eventDetails != null && viewType == WeekViewType.ACTIVITIES) {
                    if (TextUtils.equals(eventDetails.getName(), EventDetails.EventDetailsName.EVENT_ACTIVITY.getName())) {
                        ((ActivityWeekView) child).setType(ActivityWeekView.ActivityViewType.ACTIVITIES);
                    } else if (TextUtils.equals(eventDetails.getName(), EventDetails.EventDetailsName.EVENT_STEP_SUMMARY.getName())) {
                        ((ActivityWeekView) child).setType(ActivityWeekView.ActivityViewType.STEPS);
                    }
                }
            } else {
                child.setIsCompleted(false);
                child.setIsLastCompleted(false);
            }
            // Applies the flags set above, because the slot setters do not redraw on their own.
            child.refresh();
        }
    }

    private View createChildView() {
        WeekSlotView view;
        switch (viewType) {
            case ACTIVITIES:
                view = new ActivityWeekView(getContext());
                break;
            case SLEEP:
                view = new SleepWeekView(getContext());
                break;
            default:
                // Reached only by a type that has no slot view mapped.
                throw new IllegalArgumentException("Wrong WeekView type");
        }
        // Zero width with weight 1 gives every slot an equal share of the row, with a 1 px margin
        // on each side.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.setMarginStart(1);
        params.setMarginEnd(1);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Returns the first entry in list order whose 1-based slot matches the 0-based position, or
     * null.
     */
    private Earnings findEarningsForSlot(int slotPosition) {
        Earnings found = null;
        Earnings earnings;
        for (int j = 0; j < earningsList.size(); j++) {
            earnings = (Earnings) earningsList.get(j);
            if (earnings != null && earnings.getSlot() != null && earnings.getSlot() - 1 == slotPosition) {
                found = earnings;
                break;
            }
        }
        return found;
    }

    /**
     * Scans from list index mSlotP onward, so entries earlier in the list are never examined. It
     * turns true at the entry whose slot matches and back to false if a later entry has a larger
     * slot. With slots 1, 2, 3, position 2 yields true, and position 0 yields false because slot 2
     * follows it.
     */
    private boolean isLastCompletedSlot(int mSlotP) {
        boolean value = false;
        Earnings earnings;
        for (int j = mSlotP; j < earningsList.size(); j++) {
            earnings = (Earnings) earningsList.get(j);
            if (earnings != null) {
                if (!value) {
                    if (earnings.getSlot() != null && earnings.getSlot() - 1 == mSlotP) value = true;
                } else {
                    if (earnings.getSlot() != null && earnings.getSlot() - 1 > mSlotP) {
                        value = false;
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Appends totalCount new children of the current kind without clearing the existing ones;
     * updateChildren removes them first.
     */
    public void addChildViews() {
        for (int i = 0; i < totalCount; i++) {
            addView(createChildView());
        }
    }

    public void init() {
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutLeft = left;
        layoutRight = right;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restored values are only stored; the children are not rebuilt until setData runs again.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.totalCount = ss.savedTotalCount;
        this.viewType = ss.savedViewType;
    }

    @Override
    public Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.savedTotalCount = this.totalCount;
        ss.savedViewType = this.viewType;

        return ss;
    }

    public void setData(@NonNull List<Earnings> aList) {
        // Keeps the list itself and uses it for every later slot lookup.
        this.earningsList = aList;
        updateChildren();
    }

    /**
     * Stores the count and invalidates; the number of children changes only on the next setData.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        invalidate();
    }

    /**
     * Stores the type only; children of the other kind are replaced on the next setData.
     */
    public void setType(@NonNull WeekViewType type) {
        this.viewType = type;
        invalidate();
    }

    public enum WeekViewType {
        ACTIVITIES, SLEEP
    }

    // State

    private static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int savedTotalCount;
        WeekViewType savedViewType;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are read in the same order writeToParcel writes them, with the enum carried as a
         * Serializable.
         */
        private SavedState(Parcel in) {
            super(in);
            savedTotalCount = in.readInt();
            savedViewType = (WeekViewType) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedTotalCount);
            out.writeSerializable(savedViewType);
        }
    }
}
