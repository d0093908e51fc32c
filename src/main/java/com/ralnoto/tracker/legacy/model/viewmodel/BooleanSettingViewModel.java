/*
 * Binds a boolean Parameter to a toggle. The parameter's default string serves as its current
 * value, and it is parsed on read and rewritten on each check change.
 */
package com.ralnoto.tracker.legacy.model.viewmodel;

import android.widget.CompoundButton;

import com.ralnoto.tracker.legacy.model.beans.Parameter;

public class BooleanSettingViewModel extends BaseSettingViewModel<Boolean> {

    public BooleanSettingViewModel(final Parameter parameter) {
        super(parameter);
    }

    @Override
    public Boolean getValue() {
        // Boolean.valueOf(String) is true only for "true" in any case; null or any other text
        // gives false.
        return Boolean.valueOf(mParameter.getDefault());
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "true" or "false", which getValue parses back.
                mParameter.setDefault(String.valueOf(isChecked));
            }
        };
    }
}
