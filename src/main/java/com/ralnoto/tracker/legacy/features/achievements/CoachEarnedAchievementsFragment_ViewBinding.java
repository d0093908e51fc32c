/*
 * Connects CoachEarnedAchievementsFragment's view fields to the views in its layout. The
 * constructor looks up each view under the source view and assigns it to the fragment; unbind sets
 * every field back to null. A binding can be released once; a second unbind throws.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

public class CoachEarnedAchievementsFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets this to null, which is how a repeated unbind is detected.
     */
    private CoachEarnedAchievementsFragment target;

    @UiThread
    public CoachEarnedAchievementsFragment_ViewBinding(CoachEarnedAchievementsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when a view is missing or of
        // another type, so the layout must contain all seven ids.
        target.currentValueTv = Utils.findRequiredViewAsType(source, ResourceIds2.current_value_tv, "field 'currentValueTv'", FenveriaTextView.class);
        target.totalValueTv = Utils.findRequiredViewAsType(source, ResourceIds2.total_value_tv, "field 'totalValueTv'", FenveriaTextView.class);
        target.currentValuePb = Utils.findRequiredViewAsType(source, ResourceIds2.current_value_pb, "field 'currentValuePb'", ProgressBar.class);
        target.totalValuePb = Utils.findRequiredViewAsType(source, ResourceIds2.total_value_pb, "field 'totalValuePb'", ProgressBar.class);
        target.progressValue = Utils.findRequiredViewAsType(source, ResourceIds2.progress_value, "field 'progressValue'", STTextProgressBar.class);
        target.seeAllEarnedActionTv = Utils.findRequiredViewAsType(source, ResourceIds2.see_all_earned_action_tv, "field 'seeAllEarnedActionTv'", FenveriaTextView.class);
        target.seeAllEarnedActionRootLl = Utils.findRequiredViewAsType(source, ResourceIds2.see_all_earned_action_root, "field 'seeAllEarnedActionRootLl'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        CoachEarnedAchievementsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the check above rejects any later unbind call.
        this.target = null;

        target.currentValueTv = null;
        target.totalValueTv = null;
        target.currentValuePb = null;
        target.totalValuePb = null;
        target.progressValue = null;
        target.seeAllEarnedActionTv = null;
        target.seeAllEarnedActionRootLl = null;
    }
}
