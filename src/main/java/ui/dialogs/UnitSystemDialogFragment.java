/*
 * Lets the user pick a unit system from a NumberPicker with two labels and returns the choice in
 * the result intent. newInstance stores the current system in the arguments. setupContent reads it
 * back, selects its label and updates the field as the picker moves. buildResultIntent sends the
 * field under the same key.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnoto.tracker.legacy.utils.NumberPickerUtils;
import com.ralnoto.tracker.legacy.utils.AppPreferences.UnitSystem;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

public class UnitSystemDialogFragment  extends BaseOptionDialog {

    private UnitSystem unitSystem;

    public static UnitSystemDialogFragment newInstance(UnitSystem unitSystem) {
        UnitSystemDialogFragment fragment = (UnitSystemDialogFragment) createWithTitleRes(UnitSystemDialogFragment.class,
                ResourceIds.unitSystemTitle, MiscResourceIds.unitSystemDialog);
        Bundle args = fragment.getArguments();

        args.putSerializable("bundle_key_current_unit_system", unitSystem);

        return fragment;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent result = new Intent();
        result.putExtra("bundle_key_current_unit_system", unitSystem);

        return result;
    }

    @Override
    protected void setupContent(View dialogView, final Bundle args) {
        // Label order must match UnitSystem declaration order, because onValueChange indexes
        // values() by the picker value.
        String[] units = new String[] {
                UnitSystem.METRIC.getLabel(dialogView.getContext()),
                UnitSystem.IMPERIAL.getLabel(dialogView.getContext())
        };

        unitSystem = (UnitSystem) args.getSerializable("bundle_key_current_unit_system");

        NumberPicker unitPicker = (NumberPicker) dialogView.findViewById(ResourceIds2.unitPicker);
        // Preselects the entry whose label equals the current system's label.
        NumberPickerUtils.setPickerValueByString(unitPicker, units, unitSystem.getLabel(dialogView.getContext()));
        unitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // The picker value is an index into values(); for example, 1 selects the second
                // constant, which the label array shows as imperial.
                unitSystem = UnitSystem.values()[newValue];
            } });
    }
}
