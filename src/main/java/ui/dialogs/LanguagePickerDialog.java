/*
 * Lets the user pick an app language on a number picker. newInstance wraps the current Language
 * with Parceler into the arguments; setupContent builds parallel arrays of Language objects and
 * display labels, chooses the starting entry and updates the selection on each picker change.
 * buildResultIntent wraps the selected Language under the same key.
 */
package ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnoto.tracker.legacy.common.Language;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.NumberPickerUtils;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import org.parceler.Parcels;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LanguagePickerDialog extends BaseOptionDialog {
    private Language language;

    public static LanguagePickerDialog newInstance(Language language) {
        LanguagePickerDialog dialog = (LanguagePickerDialog) BaseOptionDialog.createWithTitleRes(LanguagePickerDialog.class, ResourceIds.languageTitle, MiscResourceIds.pickerDialogLayout);
        dialog.getArguments().putParcelable("bundle_key_current_language", Parcels.wrap(language));
        return dialog;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("bundle_key_current_language", Parcels.wrap(this.language));
        return intent;
    }

    /**
     * The choices are the languages of the platform's configuration (AppPreferences.getLanguages);
     * a language's name is the string "language_" + its code where there is one. The picker starts
     * at the passed language, else at the language the app sends to the platform.
     */
    @Override
    protected void setupContent(View view, Bundle bundle) {
        Context context = view.getContext();
        List codes = CommonUtils.nullToEmptyList(TrackerApplication.getInstance2().getSettings().getLanguages());
        // With no configured codes the list holds only the API-supported language, so the arrays
        // below always have at least one entry.
        if (codes.isEmpty()) {
            codes = Collections.singletonList(LocaleUtils.getApiSupportedLanguage());
        }
        final Language[] languages = new Language[codes.size()];
        String[] labels = new String[codes.size()];
        for (int i = 0; i < languages.length; i++) {
            String code = (String) codes.get(i);
            int nameResId = context.getResources().getIdentifier("language_" + code, "string", context.getPackageName());
            languages[i] = new Language(code, nameResId);
            // A missing string resource, where getIdentifier returns 0, falls back to the
            // language's own name for itself; example: code "de" yields "Deutsch".
            labels[i] = nameResId != 0 ? context.getString(nameResId) : new Locale(code).getDisplayLanguage(new Locale(code));
        }
        Language current = Parcels.unwrap(bundle.getParcelable("bundle_key_current_language"));
        // indexOf returns -1 for a code not in the list and Math.max turns that into the first
        // entry; example: codes [en, fr] with current "de" start at en.
        int index = Math.max(0, codes.indexOf(current != null ? current.getLanguageCode() : LocaleUtils.getApiSupportedLanguage()));
        this.language = languages[index];
        NumberPicker picker = view.findViewById(ResourceIds2.numberPicker);
        NumberPickerUtils.setPickerValueByString(picker, labels, labels[index]);
        // The picker value indexes languages directly, matching the order in which labels were
        // built.
        picker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> this.language = languages[newVal]);
    }
}
