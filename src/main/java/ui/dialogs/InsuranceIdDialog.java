/*
 * Collects an insurance ID in a text field, pre-filled from the argument stored by newInstance. A
 * positive press checks the length against ScreenSizeConfig's maximum: too long shows an error and
 * keeps the dialog open, otherwise the base listener runs and the dialog dismisses itself. The
 * result intent carries the text.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.screens.ScreenSizeConfig;

public class InsuranceIdDialog extends BaseOptionDialog {
    private EditText inputField;

    public static InsuranceIdDialog newInstance(String insuranceId) {
        InsuranceIdDialog dialog = (InsuranceIdDialog)BaseOptionDialog.createWithTitleRes(InsuranceIdDialog.class, ResourceIds.insuranceIdTitle, MiscResourceIds.inputDialogLayout);
        Bundle arguments = dialog.getArguments();
        if (arguments != null) {
            arguments.putString("INSURANCE_ID", insuranceId);
            dialog.setArguments(arguments);
        }

        return dialog;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent intent = new Intent();
        if (this.inputField != null && this.inputField.getText() != null && !TextUtils.isEmpty(this.inputField.getText())) {
            intent.putExtra("INSURANCE_ID", this.inputField.getText().toString());
        } else {
            // Empty text is reported as an explicit null extra rather than an empty string.
            intent.putExtra("INSURANCE_ID", (String)null);
        }

        return intent;
    }

    @Override
    protected void setupContent(View view, Bundle bundle) {
        this.inputField = (EditText)view.findViewById(ResourceIds2.inputField);
        // invokePositiveListener below dismisses only after the length check passes.
        this.setDismissOnPositive(false);
        if (this.getArguments() != null && this.getArguments().containsKey("INSURANCE_ID")) {
            this.inputField.setText(this.getArguments().getString("INSURANCE_ID"));
        }

    }

    @Override
    protected void invokePositiveListener() {
        // Example: with a maximum of 20, 21 characters show the error and keep the dialog open,
        // while exactly 20 pass.
        if (this.inputField != null && this.inputField.getText() != null && this.inputField.getText().length() > ScreenSizeConfig.getInstance().getMaxLength()) {
            this.inputField.setError(this.getString(ResourceIds.insuranceIdTooLongError));
        } else {
            super.invokePositiveListener();
            this.dismiss();
        }

    }
}
