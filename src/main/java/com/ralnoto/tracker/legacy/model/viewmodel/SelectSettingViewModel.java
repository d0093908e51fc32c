/*
 * Shows a select-type Parameter as the name of its chosen option. A click opens a
 * StringPickerDialog that targets the owning fragment with REQUEST_CODE_PICKER, with the
 * parameter's name in the dialog arguments. The stored default holds an option value, not a name.
 */
package com.ralnoto.tracker.legacy.model.viewmodel;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.Bindable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.model.beans.Option;
import com.ralnoto.tracker.legacy.model.beans.Parameter;

import java.util.ArrayList;
import java.util.List;

import ui.dialogs.StringPickerDialog;

public class SelectSettingViewModel extends BaseSettingViewModel<String> {

    public static final String BUNDLE_KEY_PARAMETER_NAME = "bundle_key_parameter_id";
    public static final int REQUEST_CODE_PICKER = 1;

    Fragment mFragment;

    public SelectSettingViewModel(Parameter parameter, Fragment fragment) {
        super(parameter);
        mFragment = fragment;
    }

    @Bindable
    @Override
    public String getValue() {
        // Linear scan that maps the stored default value to its option's display name. For
        // example, default "2" with option value "2" named "Two" returns "Two". It returns null
        // when no option matches, and the default itself must be non-null.
        for (Option option : mParameter.getOptions()) {
            if (mParameter.getDefault().equals(option.getValue()))
                return option.getName();
        }
        return null;
    }

    public View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Names are collected in option order, so the picker's entries line up with
                // getOptions().
                List<String> options = new ArrayList<String>();
                for(Option option : mParameter.getOptions())
                    options.add(option.getName());

                Bundle args = new Bundle();
                args.putString(BUNDLE_KEY_PARAMETER_NAME, mParameter.getName());

                // The current display name, the option names and the args are passed, and the
                // parameter name is given again as the last argument.
                StringPickerDialog picker = StringPickerDialog.newTitledInstance(getValue(), options.toArray(new String[options.size()]), args, mParameter.getName());
                // Registers mFragment as the target with REQUEST_CODE_PICKER, so the dialog can
                // report back to that fragment.
                picker.setTargetFragment(mFragment, REQUEST_CODE_PICKER);
                // Uses the dialog's simple class name as the fragment tag.
                picker.show(mFragment.getFragmentManager().beginTransaction(), picker.getClass().getSimpleName());
            }
        };
    }
}
