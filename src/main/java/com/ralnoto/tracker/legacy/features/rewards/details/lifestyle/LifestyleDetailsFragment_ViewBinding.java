/*
 * Connects the five root view fields of LifestyleDetailsFragment to views of the inflated layout
 * by id, and clears them again on unbind.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.lifestyle;

import android.view.View;

import androidx.annotation.UiThread;

import app.core.ResourceIds2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LifestyleDetailsFragment_ViewBinding implements Unbinder {
    private LifestyleDetailsFragment target;

    @UiThread
    public LifestyleDetailsFragment_ViewBinding(LifestyleDetailsFragment target, View source) {
        this.target = target;

        // findRequiredView throws an IllegalStateException naming the field when the layout lacks
        // the id, so a missing section fails here at bind time rather than later in a bind method.
        target.rootHeader = Utils.findRequiredView(source, ResourceIds2.root_header, "field 'rootHeader'");
        target.rootLifestyle = Utils.findRequiredView(source, ResourceIds2.root_lifestyle, "field 'rootLifestyle'");
        target.rootNutrition = Utils.findRequiredView(source, ResourceIds2.root_nutrition, "field 'rootNutrition'");
        target.rootActivityGoals = Utils.findRequiredView(source, ResourceIds2.root_activity_goals, "field 'rootActivityGoals'");
        target.rootNutritionGoals = Utils.findRequiredView(source, ResourceIds2.root_nutrition_goals, "field 'rootNutritionGoals'");
    }

    @Override
    public void unbind() {
        LifestyleDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the check above; nulling the fields
        // drops the fragment's references to the old view hierarchy.
        this.target = null;

        target.rootHeader = null;
        target.rootLifestyle = null;
        target.rootNutrition = null;
        target.rootActivityGoals = null;
        target.rootNutritionGoals = null;
    }
}
