/*
 * Week slot that shows a steps or an activities icon, chosen by activityType; the base slot calls
 * updateIcon when it refreshes a completed slot.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.DrawableIds;

public class ActivityWeekView extends WeekSlotView {

    public ActivityViewType activityType = ActivityViewType.STEPS;

    public ActivityWeekView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setWillNotDraw(false);
    }

    @Override
    protected void updateIcon() {
        iconView.setImageResource(activityType.iconRes);
    }

    /**
     * Only stores the type, so the icon changes on the next refresh of a completed slot; set it
     * before refresh.
     */
    public void setType(@NonNull ActivityViewType type) {
        activityType = type;
    }

    public enum ActivityViewType {
        STEPS(DrawableIds.v0), ACTIVITIES(DrawableIds.G);

        public int iconRes;

        ActivityViewType(int iconRes) {
            this.iconRes = iconRes;
        }
    }
}
