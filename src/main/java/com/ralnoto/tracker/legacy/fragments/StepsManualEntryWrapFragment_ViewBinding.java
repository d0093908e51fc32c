/*
 * Connects a StepsManualEntryWrapFragment to its layout. It finds the date field, steps field,
 * cancel view and save view in the source view and stores the two fields on the fragment. Clicks
 * on the date, cancel and save views are sent to onOpenDateDialog, onCancel and onSave. The three
 * click targets are kept so unbind can remove their listeners and drop every reference.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import app.core.ResourceIds2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StepsManualEntryWrapFragment_ViewBinding implements Unbinder {
    private StepsManualEntryWrapFragment target;

    /**
     * Kept only so unbind can remove the click listeners set on them.
     */
    private View dateView;
    private View cancelView;
    private View saveView;

    @UiThread
    public StepsManualEntryWrapFragment_ViewBinding(final StepsManualEntryWrapFragment target, View source) {
        this.target = target;

        View view;
        // The date field is both a bound field and a click target, so one lookup serves both uses.
        view = Utils.findRequiredView(source, ResourceIds2.et_manual_steps_date, "field 'dateEditText' and method 'onOpenDateDialog'");
        target.dateEditText = Utils.castView(view, ResourceIds2.et_manual_steps_date, "field 'dateEditText'", EditText.class);
        dateView = view;
        // DebouncingOnClickListener filters out repeated taps that arrive close together before
        // passing the click on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onOpenDateDialog(clicked);
            }
        });
        target.stepsEditText = Utils.findRequiredViewAsType(source, ResourceIds2.et_manual_steps, "field 'stepsEditText'", EditText.class);
        view = Utils.findRequiredView(source, ResourceIds2.tv_cancel_times, "method 'onCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancel(clicked);
            }
        });
        view = Utils.findRequiredView(source, ResourceIds2.et_manual_steps_value, "method 'onSave'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSave(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        StepsManualEntryWrapFragment target = this.target;
        // Calling unbind twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dateEditText = null;
        target.stepsEditText = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the fragment.
        dateView.setOnClickListener(null);
        dateView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
