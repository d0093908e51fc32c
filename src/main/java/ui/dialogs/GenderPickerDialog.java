/*
 * Lets the user pick a gender from a string array resource on a number picker, tracking both the
 * chosen name and its array index. newInstance adds the current name and index to the arguments,
 * setupContent restores them and positions the picker by name, and each picker change updates both
 * fields. buildResultIntent returns them under the same keys used as arguments.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.NumberPickerUtils;

public class GenderPickerDialog extends BaseOptionDialog {
    private String selectedGender;
    private int selectedGenderId;

    /**
     * The picker value serves directly as the array index, which keeps the name and the index in
     * step.
     */
    private void onGenderPicked(String[] genders, NumberPicker picker, int oldVal, int newVal) {
        this.selectedGender = genders[newVal];
        this.selectedGenderId = newVal;
    }

    public static GenderPickerDialog newInstance(String gender, int genderId) {
        GenderPickerDialog dialog = (GenderPickerDialog)BaseOptionDialog.createWithTitleRes(GenderPickerDialog.class, ResourceIds.genderTitle, MiscResourceIds.pickerDialogLayout);
        dialog.getArguments().putString("bundle_key_current_gender", gender);
        dialog.getArguments().putInt("bundle_key_current_gender_id", genderId);
        return dialog;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("bundle_key_current_gender", this.selectedGender);
        intent.putExtra("bundle_key_current_gender_id", this.selectedGenderId);
        return intent;
    }

    @Override
    protected void setupContent(View view, Bundle bundle) {
        String[] genders = this.getActivity().getResources().getStringArray(LayoutIds.genders);
        this.selectedGenderId = bundle.getInt("bundle_key_current_gender_id", 0);
        // The default genders[index] is evaluated even when a name is stored, so the passed index
        // must lie within the array; example: index 1 and no stored name gives genders[1].
        this.selectedGender = bundle.getString("bundle_key_current_gender", genders[this.selectedGenderId]);
        NumberPicker picker = (NumberPicker)view.findViewById(ResourceIds2.numberPicker);
        NumberPickerUtils.setPickerValueByString(picker, genders, this.selectedGender);
        picker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
            GenderPickerDialog.this.onGenderPicked(genders, numberPicker, oldVal, newVal);
        });
    }

    public int getSelectedGenderId() {
        return this.selectedGenderId;
    }

    /** The picked position in the genders array, like getSelectedGenderId. */
    public int getSelectedIndex() {
        return getSelectedGenderId();
    }
}
