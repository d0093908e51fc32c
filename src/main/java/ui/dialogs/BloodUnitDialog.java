/*
 * Lets the user choose between the two blood measurement units on a NumberPicker and returns that
 * choice. newInstance stores the starting unit in the fragment arguments under the key that
 * setupContent reads. setupContent then selects that unit's label. onUnitChanged records each
 * change, and buildResultIntent returns the last recorded unit under the same key.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.NumberPickerUtils;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;

/**
 * Blood unit system picker.
 */
public class BloodUnitDialog extends BaseOptionDialog {
    /**
     * Holds the unit currently selected on the picker. It is first set from the bundle in
     * setupContent and then updated on every change.
     */
    private AppPreferences.BloodUnit unitSystem;

    private void onUnitChanged(NumberPicker picker, int oldVal, int newVal) {
        // Turns the picker index into an enum value by position. This only works while the labels
        // in setupContent are listed in the same order as BloodUnit.values().
        unitSystem = AppPreferences.BloodUnit.values()[newVal];
    }

    public static BloodUnitDialog newInstance(AppPreferences.BloodUnit unitSystem) {
        BloodUnitDialog fragment = (BloodUnitDialog) createWithTitleRes(BloodUnitDialog.class,
                ResourceIds.blood_unit_title, MiscResourceIds.dialog_number_picker
        );
        fragment.getArguments().putSerializable("bundle_key_blood_unit_system", unitSystem);

        return fragment;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent data = new Intent();
        // If the user never moves the picker, the result is the unit that was passed to
        // newInstance.
        data.putExtra("bundle_key_blood_unit_system", unitSystem);

        return data;
    }

    @Override
    protected void setupContent(View view, Bundle savedInstanceState) {
        final String[] values = new String[]{
                AppPreferences.BloodUnit.MMOL_L.getLabel(view.getContext()),
                AppPreferences.BloodUnit.MG_DL.getLabel(view.getContext()),
        };

        // The bundle must contain a unit under this key. If it is missing, unitSystem is null and
        // the getLabel call below throws.
        unitSystem = (AppPreferences.BloodUnit) savedInstanceState.getSerializable("bundle_key_blood_unit_system");

        NumberPicker valueSelector = (NumberPicker) view.findViewById(ResourceIds2.number_picker);
        // Selects the starting row by matching its label text, not by its index.
        NumberPickerUtils.setPickerValueByString(valueSelector, values, unitSystem.getLabel(view.getContext()));
        valueSelector.setOnValueChangedListener(this::onUnitChanged);
    }
}
