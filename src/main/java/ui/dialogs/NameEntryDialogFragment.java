/*
 * Shows a dialog with one text field for adding a name to a list or renaming an existing entry,
 * and reports the accepted name to a callback. newInstance picks the title from the mode, passes
 * the list, mode, position and listener to configure, and turns off dismiss-on-positive.
 * setupContent fills the field in EDIT mode and sends both the keyboard Done action and the
 * positive button to submit. submit validates, calls the listener, then dismisses. The configured
 * fields live only in the instance, not in the arguments bundle.
 */
package ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.List;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

public class NameEntryDialogFragment  extends BaseOptionDialog {

    /**
     * Current names, compared with equals against the typed text. In EDIT mode the entry at
     * position also becomes the initial text, so it must be a CharSequence.
     */
    private List items;

    private OnNameSavedListener listener;

    private AppCompatEditText input;

    private EditMode mode;

    public enum EditMode {
        EDIT,
        ADD
    }

    /**
     * Index into items of the entry being edited. setupContent and validate read it only in EDIT
     * mode, but it is always passed back to the listener.
     */
    private int position;

    public static BaseOptionDialog newInstance(Context context, List items,
                                               EditMode mode, int position,
                                               OnNameSavedListener listener) {
        String addTitle = context.getString(ResourceIds.addNameTitle);
        // In ADD mode the edit title falls back to the add title, so the title always matches the
        // mode.
        String editTitle = mode.equals(EditMode.EDIT)
                ? context.getString(ResourceIds.editNameTitle)
                : addTitle;
        NameEntryDialogFragment fragment = (NameEntryDialogFragment) createWithTitle(NameEntryDialogFragment.class,
                editTitle, MiscResourceIds.nameEntryDialog);
        fragment.configure(items, mode, position, listener);

        // submit calls dismiss itself, and only once the name passes validate, so a rejected name
        // keeps the user in the field.
        fragment.setDismissOnPositive(false);

        return fragment;
    }

    @Override
    protected Intent buildResultIntent() {
        Intent result = new Intent();
        // No extras; the name reaches the caller through OnNameSavedListener instead.
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog has lost these fields: it closes instead of showing.
        if (mode == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public CustomAlertDialog onCreateDialog(Bundle savedInstanceState) {
        CustomAlertDialog dialog = super.onCreateDialog(savedInstanceState);

        ViewUtils.focusWithSoftInput(dialog, input);

        return dialog;
    }

    @Override
    protected void setupContent(View dialogView, final Bundle args) {
        input = (AppCompatEditText) dialogView.findViewById(ResourceIds2.nameInput);

        switch (mode) {
            case EDIT:
                // Prefills the current name; the cast means items must hold CharSequence values
                // such as String.
                input.setText((CharSequence) items.get(position));
                break;
            case ADD:
                break;
        }

        input.setOnEditorActionListener((v, actionId, event) ->
                onEditorAction(v, actionId, event));

        setPositiveListener((dialog, which) -> onConfirmClicked(dialog, which));
    }

    /**
     * Both the Done key and the positive button end here. If validate fails, the dialog stays open
     * with a toast. Otherwise the listener gets the mode, the position and the untrimmed text.
     */
    private void submit() {
        if (validate()) {
            if (listener != null) {
                listener.onSaved(mode, position, input.getText().toString());
            }

            dismiss();
        }
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();

            // Returning true consumes Done even when validation fails, so the keyboard action does
            // nothing further.
            return true;
        }

        return false;
    }

    private void onConfirmClicked(DialogInterface dialog, int which) {
        submit();
    }

    /**
     * Rejects an empty field, then any exact, case-sensitive match with another entry; only the
     * first duplicate shows a toast. In EDIT mode the edited entry is skipped, so an unchanged
     * name passes. For example, with items [Run, Ride], EDIT at position 0 and text Run, index 0
     * is skipped and Ride differs, so the result is true. In ADD mode the same text fails at index
     * 0.
     */
    private boolean validate() {
        boolean result = false;

        if (TextUtils.isEmpty(input.getText())) {
            Toast.makeText(getContext(), ResourceIds.nameRequired, Toast.LENGTH_SHORT).show();
        } else {
            result = true;

            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (mode == EditMode.EDIT && i == position) {
                    continue;
                }
                if (input.getText().toString().equals(item)) {
                    result = false;

                    Toast.makeText(getContext(), ResourceIds.nameAlreadyExists, Toast.LENGTH_SHORT).show();

                    break;
                }
            }
        }

        return result;
    }

    private void configure(List items, EditMode mode, int position, OnNameSavedListener listener) {
        this.mode = mode;
        this.items = items;
        this.position = position;
        this.listener = listener;
    }

    public interface OnNameSavedListener {
        void onSaved(EditMode mode, int position, String newName);
    }
}
