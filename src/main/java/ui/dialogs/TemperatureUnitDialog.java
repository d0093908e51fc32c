/*
 * Lets the user pick Celsius or Fahrenheit on a number picker. newInstance stores the current unit
 * as a Serializable argument; setupContent shows both labels, positions the picker at the current
 * unit's label and updates the unit on each change. buildResultIntent returns the selected unit
 * under the same key.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.NumberPickerUtils;
import com.ralnoto.tracker.legacy.utils.AppPreferences.TemperatureUnit;

public class TemperatureUnitDialog extends BaseOptionDialog {
    private TemperatureUnit temperatureUnit;

    private void onUnitSelected(NumberPicker picker, int oldVal, int newVal) {
        // Maps picker positions through enum order, which matches the labels only while CELSIUS
        // and FAHRENHEIT are the first two constants, in that order.
        this.temperatureUnit = TemperatureUnit.values()[newVal];
    }

    public static TemperatureUnitDialog newInstance(TemperatureUnit unit) {
        TemperatureUnitDialog dialog = (TemperatureUnitDialog) BaseOptionDialog.createWithTitleRes(TemperatureUnitDialog.class, ResourceIds.temperatureUnitTitle, MiscResourceIds.pickerDialogLayout);
        dialog.getArguments().putSerializable("bundle_key_temp_unit_system", unit);
        return dialog;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("bundle_key_temp_unit_system", this.temperatureUnit);
        return intent;
    }

    @Override
    protected void setupContent(View view, Bundle bundle) {
        String[] labels = new String[]{TemperatureUnit.CELSIUS.getLabel(view.getContext()), TemperatureUnit.FAHRENHEIT.getLabel(view.getContext())};
        // newInstance must receive a non-null unit, because its label is read when positioning the
        // picker.
        this.temperatureUnit = (TemperatureUnit)bundle.getSerializable("bundle_key_temp_unit_system");
        NumberPicker picker = (NumberPicker)view.findViewById(ResourceIds2.numberPicker);
        NumberPickerUtils.setPickerValueByString(picker, labels, this.temperatureUnit.getLabel(view.getContext()));
        picker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
            TemperatureUnitDialog.this.onUnitSelected(numberPicker, oldVal, newVal);
        });
    }
}
