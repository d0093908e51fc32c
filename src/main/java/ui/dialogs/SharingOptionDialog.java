/*
 * Lets the user pick a sharing level on a NumberPicker and returns it under the same key that
 * passed the current level in. setupContent builds the list of offered levels, whose order defines
 * the picker indexes. Each picker change maps the new index back through that list into
 * selectedOption.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.utils.NumberPickerUtils;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;

public class SharingOptionDialog extends BaseOptionDialog {
    private AppPreferences.ShareLevel selectedOption;

    private void onOptionPicked(final List<AppPreferences.ShareLevel> privacyOptions, final NumberPicker newPicker, final int oldVal, final int newVal) {
        // newVal is taken as an index into privacyOptions, which matches only while the picker's
        // values start at 0 and follow entries in order. For example, with group and public
        // sharing off, the list is PRIVATE, USER, and index 1 means USER.
        selectedOption = privacyOptions.get(newVal);
    }

    public static SharingOptionDialog newInstance(final AppPreferences.ShareLevel currentOption, @StringRes final int titleResId) {
        // Built through createWithTitleRes with OK and Cancel buttons; a titleResId of 0 gives an
        // empty title.
        final SharingOptionDialog dialog = (SharingOptionDialog) createWithTitleRes(SharingOptionDialog.class, titleResId, MiscResourceIds.dialog_shared_option_layout);
        dialog.getArguments().putSerializable("bundle_key_current_sharing_option", currentOption);

        return dialog;
    }

    @Override
    protected Intent buildResultIntent() {
        final Intent data = new Intent();
        // Holds the level from the arguments until the picker changes, so OK without touching the
        // picker returns the starting level.
        data.putExtra("bundle_key_current_sharing_option", selectedOption);

        return data;
    }

    @Override
    protected void setupContent(final View rootView, final Bundle arguments) {
        final List<AppPreferences.ShareLevel> privacyOptions = new ArrayList<>();
        privacyOptions.add(AppPreferences.ShareLevel.PRIVATE);
        // Which optional levels appear depends on the settings when setupContent runs, and the
        // index mapping is tied to that list.
        if (AppSettings.isGroupSharingEnabled()) {
            privacyOptions.add(AppPreferences.ShareLevel.GROUP);
        }
        privacyOptions.add(AppPreferences.ShareLevel.USER);
        if (AppSettings.isPublicSharingEnabled()) {
            privacyOptions.add(AppPreferences.ShareLevel.PUBLIC);
        }

        final String[] entries = new String[privacyOptions.size()];
        for (int i = 0; i < privacyOptions.size(); i++) {
            entries[i] = privacyOptions.get(i).getLabel(rootView.getContext());
        }

        // The arguments must carry a non-null level, because its label is what positions the
        // picker below.
        selectedOption = (AppPreferences.ShareLevel) arguments.getSerializable("bundle_key_current_sharing_option");
        final NumberPicker newPicker = (NumberPicker) rootView.findViewById(ResourceIds2.dataPicker);

        NumberPickerUtils.setPickerValueByString(newPicker, entries, selectedOption.getLabel(rootView.getContext()));

        newPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onOptionPicked(privacyOptions, picker, oldVal, newVal));
    }
}
