/*
 * Wires the activity's four view fields to views found by resource id in the given source and
 * clears them again on unbind; a second unbind throws.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import app.core.ResourceIds2;

public class MissingUserDataActivity_ViewBinding implements Unbinder {
    private MissingUserDataActivity target;

    @UiThread
    public MissingUserDataActivity_ViewBinding(MissingUserDataActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field name if a view is missing or of
        // another type.
        target.rootSv = Utils.findRequiredViewAsType(source, ResourceIds2.root_sv, "field 'rootSv'", ScrollView.class);
        target.missingFieldsRv = Utils.findRequiredViewAsType(source, ResourceIds2.missing_fields_rv, "field 'missingFieldsRv'", FenveriaRecyclerView.class);
        target.saveBtn = Utils.findRequiredViewAsType(source, ResourceIds2.save_btn, "field 'saveBtn'", FenveriaButton.class);
        target.logoutBtn = Utils.findRequiredViewAsType(source, ResourceIds2.logout_btn, "field 'logoutBtn'", FenveriaButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MissingUserDataActivity target = this.target;
        // target also serves as the bound flag: it is nulled before the fields, so a repeated
        // unbind fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.rootSv = null;
        target.missingFieldsRv = null;
        target.saveBtn = null;
        target.logoutBtn = null;
    }
}
