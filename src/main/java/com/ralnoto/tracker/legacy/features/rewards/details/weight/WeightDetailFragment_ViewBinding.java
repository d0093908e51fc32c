/*
 * Binds the fragment's header root view from the given source view and clears it again in unbind.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.weight;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class WeightDetailFragment_ViewBinding implements Unbinder {

    private WeightDetailFragment target;

    @UiThread
    public WeightDetailFragment_ViewBinding(WeightDetailFragment target, View source) {
        this.target = target;

        // If the layout lacks this id, the call fails and names the field in its message.
        target.rootHeader = Utils.findRequiredView(source, ResourceIds2.root_header, "field 'rootHeader'");
    }

    @Override
    public void unbind() {
        WeightDetailFragment target = this.target;
        // A second unbind throws, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootHeader = null;
    }
}
