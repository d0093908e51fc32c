/*
 * Butter Knife binding for CoachObjectiveItem. The constructor looks up the required title
 * TextView in the source view by id, passing the field name for the lookup's error message. unbind
 * reports that the bindings are already cleared.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core.ViewIds;

public class CoachObjectiveItem_ViewBinding implements Unbinder {

    @UiThread
    public CoachObjectiveItem_ViewBinding(CoachObjectiveItem target, View source) {
        TextView titleView = Utils.findRequiredViewAsType(source, ViewIds.text_view_title, "field 'mObjectiveTitle'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
