/*
 * Week slot for sleep rewards that always shows one fixed drawable, applied when the base slot
 * refreshes a completed state.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;

import app.core.DrawableIds;

public class SleepWeekView extends WeekSlotView {

    private final static int iconRes = DrawableIds.s0;

    public SleepWeekView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setWillNotDraw(false);
    }

    @Override
    protected void updateIcon() {
        iconView.setImageResource(iconRes);
    }
}
