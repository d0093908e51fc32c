/*
 * Binds the header and details root views of MindDetailsFragment by id, throwing if either is
 * missing, and clears them on unbind.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.mind;

import android.view.View;

import androidx.annotation.UiThread;

import app.core.ResourceIds2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MindDetailsFragment_ViewBinding implements Unbinder {
    private MindDetailsFragment target;

    @UiThread
    public MindDetailsFragment_ViewBinding(MindDetailsFragment target, View source) {
        this.target = target;

        target.rootHeader = Utils.findRequiredView(source, ResourceIds2.root_header, "field 'rootHeader'");
        target.rootDetails = Utils.findRequiredView(source, ResourceIds2.root_details, "field 'rootDetails'");
    }

    @Override
    public void unbind() {
        MindDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind throw at the check above.
        this.target = null;

        target.rootHeader = null;
        target.rootDetails = null;
    }
}
