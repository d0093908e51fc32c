/*
 * Binds the fragment's two section root views from the given source view. unbind nulls those
 * fields and releases the fragment.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.thisweek;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class ThisWeekDetailsFragment_ViewBinding implements Unbinder {
    private ThisWeekDetailsFragment target;

    @UiThread
    public ThisWeekDetailsFragment_ViewBinding(ThisWeekDetailsFragment target, View source) {
        this.target = target;

        // findRequiredView fails, with the field name in the message, if either id is missing from
        // the layout.
        target.rootActivityDetails = Utils.findRequiredView(source, ResourceIds2.root_activity_details, "field 'rootActivityDetails'");
        target.rootSleepDetails = Utils.findRequiredView(source, ResourceIds2.root_sleep_details, "field 'rootSleepDetails'");
    }

    @Override
    public void unbind() {
        ThisWeekDetailsFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootActivityDetails = null;
        target.rootSleepDetails = null;
    }
}
