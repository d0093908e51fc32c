/*
 * Behaves like StringPickerDialog but tints the dialog text with the theme's dialog text colour.
 * Its own newInstance builds this subclass with the same arguments as the parent.
 */
package ui.dialogs;

import android.os.Bundle;

import com.ralnoto.tracker.legacy.common.BrandingHelper;

import app.core.AttrIds;
import app.core.MiscResourceIds;

/**
 * Simple picker with string array.
 */
public class ThemedStringPickerDialog extends StringPickerDialog {

    /**
     * This static method hides the parent's. It has to be called through ThemedStringPickerDialog,
     * because StringPickerDialog.newInstance would create the unthemed class.
     */
    public static StringPickerDialog newInstance(String currentValue, String[] values, Bundle extraBundle, int requestCode) {
        StringPickerDialog fragment = (ThemedStringPickerDialog) createWithTitleRes(ThemedStringPickerDialog.class,
                requestCode, MiscResourceIds.dialog_number_picker
        );

        fragment.getArguments().putString("bundle_key_current", currentValue);

        fragment.getArguments().putStringArray("bundle_key_array", values);
        fragment.getArguments().putBundle("bundle_key_extra", extraBundle);

        return fragment;
    }

    @Override
    public CustomAlertDialog onCreateDialog(Bundle savedInstanceState) {
        CustomAlertDialog alertDialog = super.onCreateDialog(savedInstanceState);
        alertDialog.setTextColor(BrandingHelper.getColorForAttr(getContext(), AttrIds.dialog_text_color));

        return alertDialog;
    }

}
