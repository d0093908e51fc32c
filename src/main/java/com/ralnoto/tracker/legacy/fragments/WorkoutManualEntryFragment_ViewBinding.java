/*
 * Connects WorkoutManualEntryFragment to its layout. The constructor finds each required view in
 * the source view and casts it into the fragment's field. For the six clickable views it installs
 * a listener that forwards to the fragment's single onClick. unbind reverses all of this and may
 * run only once per binding.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaSwitch;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class WorkoutManualEntryFragment_ViewBinding implements Unbinder {
    private WorkoutManualEntryFragment target;

    /**
     * Holds each clicked view so unbind can detach exactly the listeners installed here.
     */
    private View viewIcon;
    private View viewSave;
    private View viewDate;
    private View viewDuration;
    private View viewActivity;
    private View viewClose;

    @UiThread
    public WorkoutManualEntryFragment_ViewBinding(final WorkoutManualEntryFragment target, View source) {
        // Non-null while bound; unbind clears it first, which is how a second unbind call is
        // detected.
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source, using the description text in
        // the message; castView throws the same way for a view of the wrong type.
        view = Utils.findRequiredView(source, R.id.btn_save2, "field 'saveButton' and method 'onClick'");
        target.saveButton = Utils.castView(view, R.id.btn_save2, "field 'saveButton'", AppCompatButton.class);
        viewSave = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on save reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_date, "field 'dateView' and method 'onClick'");
        target.dateView = Utils.castView(view, R.id.et_date, "field 'dateView'", EditText.class);
        viewDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_duration, "field 'durationView' and method 'onClick'");
        target.durationView = Utils.castView(view, R.id.et_duration, "field 'durationView'", EditText.class);
        viewDuration = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_activity_icon, "field 'iconView' and method 'onClick'");
        target.iconView = Utils.castView(view, R.id.iv_activity_icon, "field 'iconView'", ActivityTypeIconView.class);
        viewIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_activity, "field 'activityTextView' and method 'onClick'");
        target.activityTextView = Utils.castView(view, R.id.tv_activity, "field 'activityTextView'", FenveriaTextView.class);
        viewActivity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views have no click handling, so no view reference is kept for unbind.
        target.currentShareMode = Utils.findRequiredViewAsType(source, R.id.tv_current_share_mode, "field 'currentShareMode'", FenveriaTextView.class);
        target.locationSwitch = Utils.findRequiredViewAsType(source, R.id.l_location, "field 'locationSwitch'", FenveriaSwitch.class);
        target.locationProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_location, "field 'locationProgressBar'", ProgressBar.class);
        // The close button is bound only for clicks; the fragment has no field for it.
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WorkoutManualEntryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.saveButton = null;
        target.dateView = null;
        target.durationView = null;
        target.iconView = null;
        target.activityTextView = null;
        target.currentShareMode = null;
        target.locationSwitch = null;
        target.locationProgressBar = null;

        viewSave.setOnClickListener(null);
        viewSave = null;
        viewDate.setOnClickListener(null);
        viewDate = null;
        viewDuration.setOnClickListener(null);
        viewDuration = null;
        viewIcon.setOnClickListener(null);
        viewIcon = null;
        viewActivity.setOnClickListener(null);
        viewActivity = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
