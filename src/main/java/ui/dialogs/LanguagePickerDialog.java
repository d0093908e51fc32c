package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.tracker.legacy.common.Language;

import app.core.MiscResourceIds;
import app.core.ResourceIds;

import org.parceler.Parcels;

/**
 * Language picker that passes the value in and out through Parceler wrapping.
 */
public class LanguagePickerDialog extends BaseOptionDialog {
    private Language language;

    public static LanguagePickerDialog newInstance(Language language) {
        LanguagePickerDialog dialog = (LanguagePickerDialog) BaseOptionDialog.createWithTitleRes(LanguagePickerDialog.class, ResourceIds.languageTitle, MiscResourceIds.pickerDialogLayout);
        // Wrapped with Parcels, so readers must unwrap it with Parcels.unwrap under the same key.
        dialog.getArguments().putParcelable("bundle_key_current_language", Parcels.wrap(language));
        return dialog;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent intent = new Intent();
        // The result uses the same key and wrapping as the argument.
        intent.putExtra("bundle_key_current_language", Parcels.wrap(this.language));
        return intent;
    }

    @Override
    protected void setupContent(View view, Bundle bundle) {
    }
}
