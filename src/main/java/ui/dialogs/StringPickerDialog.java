/*
 * Shows a NumberPicker over a caller-supplied array of strings and returns the chosen string. The
 * array, the starting value and an optional extra Bundle are stored in the fragment arguments.
 * setupContent selects the starting string and tracks each change, and buildResultIntent sends
 * back the selection along with the unchanged extra Bundle.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.core.ResourceIds2;
import app.core.MiscResourceIds;

import com.ralnoto.tracker.legacy.utils.NumberPickerUtils;

/**
 * Simple picker with string array.
 */
public class StringPickerDialog extends BaseOptionDialog {
    private String currentValue;

    /**
     * Passes requestCode to createWithTitleRes in the title-resource position. newTitledInstance
     * takes a plain title string instead.
     */
    public static StringPickerDialog newInstance(String currentValue, String[] values, Bundle extraBundle, int requestCode) {
        StringPickerDialog fragment = (StringPickerDialog) createWithTitleRes(StringPickerDialog.class,
                requestCode, MiscResourceIds.dialog_number_picker);

        fragment.getArguments().putString("bundle_key_current", currentValue);

        fragment.getArguments().putStringArray("bundle_key_array", values);
        fragment.getArguments().putBundle("bundle_key_extra", extraBundle);

        return fragment;
    }

    public static StringPickerDialog newTitledInstance(String currentValue, String[] values, Bundle extraBundle, String title) {
        StringPickerDialog fragment = (StringPickerDialog) createWithTitle(StringPickerDialog.class, title, MiscResourceIds.dialog_number_picker);

        fragment.getArguments().putString("bundle_key_current", currentValue);
        fragment.getArguments().putStringArray("bundle_key_array", values);
        fragment.getArguments().putBundle("bundle_key_extra", extraBundle);

        return fragment;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent data = new Intent();
        data.putExtra("bundle_key_current", currentValue);
        // Returns the caller's extra Bundle unchanged, so the receiver can tell which picker
        // produced the result.
        data.putExtra("bundle_key_extra", getArguments().getBundle("bundle_key_extra"));

        return data;
    }

    @Override
    protected void setupContent(View view, Bundle savedInstanceState) {
        final String[] values = savedInstanceState.getStringArray("bundle_key_array");
        // When no current value is given, the first string is used. An empty array makes values[0]
        // throw ArrayIndexOutOfBoundsException.
        currentValue = savedInstanceState.getString("bundle_key_current", values[0]);

        NumberPicker valueSelector = (NumberPicker) view.findViewById(ResourceIds2.number_picker);
        NumberPickerUtils.setPickerValueByString(valueSelector, values, currentValue);
        valueSelector.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The picker index maps straight back into the same array that was used to fill
                // the picker.
                currentValue = values[newVal];
            }
        });
    }

    public String getCurrentValue() {
        return currentValue;
    }

    /** Same as getCurrentValue. */
    public String getSelectedValue() {
        return getCurrentValue();
    }
}
