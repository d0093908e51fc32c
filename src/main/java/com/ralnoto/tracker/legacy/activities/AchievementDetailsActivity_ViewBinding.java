/*
 * Binds mShareIcon in AchievementDetailsActivity to its shareIcon view and clears it again on
 * unbind.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core.R;

public class AchievementDetailsActivity_ViewBinding implements Unbinder {

    private AchievementDetailsActivity bindings;

    @UiThread
    public AchievementDetailsActivity_ViewBinding(AchievementDetailsActivity target, View source) {
        this.bindings = target;
        // findRequiredView throws if the source has no view with this id.
        target.mShareIcon = Utils.findRequiredView(source, R.id.shareIcon, "field \'mShareIcon\'");
    }

    @Override
    public void unbind() {
        AchievementDetailsActivity res = this.bindings;
        if (res == null)
            throw new IllegalStateException("Bindings already cleared.");
        else {
            // Clearing the target first makes a second unbind throw.
            this.bindings = null;
            res.mShareIcon = null;
        }
    }
}
