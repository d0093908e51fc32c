/*
 * Unbinder paired with NavigationItemWithValueAndImage. Its constructor looks up the required
 * title text view by id in the source view.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class NavigationItemWithValueAndImage_ViewBinding implements Unbinder {
    @UiThread
    public NavigationItemWithValueAndImage_ViewBinding(NavigationItemWithValueAndImage target, View source) {

        // The lookup fails with an exception naming the field when no TextView with that id is
        // found.
        TextView titleTextView = Utils.findRequiredViewAsType(source, ResourceIds2.Bi, "field 'mTitleTextView'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
