/*
 * Binds the progress bar and error text of a SplitsFragment to views found in the given root, and
 * unbind sets both fields back to null.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import app.core.ResourceIds2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplitsFragment_ViewBinding implements Unbinder {
    private SplitsFragment target;

    @UiThread
    public SplitsFragment_ViewBinding(SplitsFragment target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, ResourceIds2.pb_loading_splits, "field 'mProgressBar'", ProgressBar.class);
        target.mErrorTextView = Utils.findRequiredViewAsType(source, ResourceIds2.tv_error_splits, "field 'mErrorTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        SplitsFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call and both fields are
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mErrorTextView = null;
    }
}
