/*
 * Binds the view holder's label and input views from the item layout by resource id and nulls them
 * on unbind. The holder's constructor triggers this through ButterKnife.bind.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.core.ResourceIds2;

public class MissingUserDataAdapter$MissingUserDataViewHolder_ViewBinding implements Unbinder {
    private MissingUserDataAdapter.MissingUserDataViewHolder target;

    @UiThread
    public MissingUserDataAdapter$MissingUserDataViewHolder_ViewBinding(MissingUserDataAdapter.MissingUserDataViewHolder target, View source) {
        this.target = target;

        target.missingUserLabelTv = Utils.findRequiredViewAsType(source, ResourceIds2.missing_user_label_tv, "field 'missingUserLabelTv'", FenveriaTextView.class);
        // The input is an edit text that serves both for typing and as a tap target for picker
        // rows.
        target.missingUserInputEt = Utils.findRequiredViewAsType(source, ResourceIds2.missing_user_input_et, "field 'missingUserInputEt'", FenveriaEditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MissingUserDataAdapter.MissingUserDataViewHolder target = this.target;
        // target is cleared before the fields, so unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.missingUserLabelTv = null;
        target.missingUserInputEt = null;
    }
}
