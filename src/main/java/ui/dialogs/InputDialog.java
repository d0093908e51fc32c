/*
 * Shows a dialog with a single text field. The title, layout, starting text, input type, optional
 * validator and SSN-style formatting are all taken from the fragment arguments. newInstance
 * creates the given DialogFragment class and fills those arguments, and onCreateDialog checks and
 * reads them. The OK button runs the validator and then confirm. confirm stores the text, sends
 * RESULT_OK to the target fragment and dismisses the dialog. Cancel sends RESULT_CANCELED. Both
 * results are built by createResultIntent, which picks the extra key by comparing the dialog
 * title.
 */
package ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.SsnFormatWatcher;

import java.io.Serializable;

import app.core.ResourceIds;
import app.core.ResourceIds2;

public class InputDialog extends DialogFragment {

    /**
     * Must be Serializable because the validator is stored in the arguments Bundle and comes back
     * from there.
     */
    public static abstract class InputValidator implements Serializable {
        public abstract boolean validate(EditText editText);
    }

    private EditText inputEdit;
    private String title;
    private String content;
    /**
     * Set only in confirm. Until then, any result intent carries null.
     */
    private String inputText;
    private InputValidator validator;

    private void checkArguments(Bundle bundle) {

        // Only the title, the content layout id and the content are required. A missing validator,
        // input type or insurance flag reads back as null, 0 or false.
        if (bundle == null
                || !bundle.containsKey("bundle_key_title")
                || !bundle.containsKey("bundle_key_content_view_id")
                || !bundle.containsKey("bundle_key_content")) {
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        }
    }

    private boolean dispatchCancel(Intent data) {
        if (getActivity() != null) {
            getActivity();
        }

        return false;
    }

    private boolean dispatchConfirm(Intent data) {
        if (getActivity() != null) {
            getActivity();
        }

        return false;
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        // With no validator, any text is accepted. If validation fails, confirm is skipped, so no
        // result is sent and the dialog is not dismissed from here.
        if (validator != null && !validator.validate(inputEdit)) {
            return;
        }

        confirm();
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        notifyCancel();
        dismiss();
    }

    /**
     * c must be a DialogFragment subclass with an accessible no-argument constructor. If it can't
     * be accessed, an Error is thrown. If it can't be instantiated, the exception is logged and
     * null is returned.
     */
    public static DialogFragment newInstance(Class c, String title, int contentResId,
                                             String content, InputValidator validator, int inputType,
                                             boolean isInsuranceField) {
        Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        args.putString("bundle_key_content", content);
        args.putInt("bundle_key_content_view_id", contentResId);
        args.putSerializable("bundle_key_validator", validator);
        args.putInt("bundle_key_input_type", inputType);
        args.putBoolean("bundle_key_is_insurance", isInsuranceField);

        DialogFragment fragment = null;
        try {
            fragment = (DialogFragment) (c.newInstance());
        } catch (IllegalAccessException e) {
            throw new Error(e.getMessage());
        } catch (java.lang.InstantiationException e) {
            Logger2.logException(e);
        }

        if (fragment != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    protected Intent createResultIntent() {
        Intent data = new Intent();
        // The extra key is chosen by comparing the title, ignoring case, with the membership-id
        // title string. Any other title stores the text as an email.
        if (title.equalsIgnoreCase(getString(ResourceIds.membership_id_title))) {
            data.putExtra("bundle_key_membership_id", inputText);
        } else {
            data.putExtra("bundle_key_current_email", inputText);
        }
        return data;
    }

    @Override
    public CustomAlertDialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        checkArguments(bundle);

        title = bundle.getString("bundle_key_title");
        content = bundle.getString("bundle_key_content");
        int contentId = bundle.getInt("bundle_key_content_view_id");
        validator = (InputValidator) bundle.getSerializable("bundle_key_validator");

        CustomAlertDialog builder = new CustomAlertDialog(getActivity());
        builder.setTitle(title);

        // Inflates the layout named by the content_view_id argument. That layout must contain a
        // view with the input_edit id.
        View view = LayoutInflater.from(getActivity()).inflate(contentId, null);
        int inputType = bundle.getInt("bundle_key_input_type");
        boolean isInsuranceField = bundle.getBoolean("bundle_key_is_insurance");
        inputEdit = (EditText) view.findViewById(ResourceIds2.input_edit);
        if (isInsuranceField) {
            // The formatting watcher is added before the text is set, and the starting content is
            // also formatted up front.
            inputEdit.addTextChangedListener(new SsnFormatWatcher(inputEdit));
            inputEdit.setText(SsnFormatWatcher.format(content));
        } else {
            inputEdit.setText(content);
        }
        inputEdit.setInputType(inputType);

        builder.setCustomView(view);
        // OK is placed on the neutral button slot, and clicks are sent to onPositiveClick.
        builder.setNeutralButton(ResourceIds.ok, (dialog, which) -> {
            InputDialog.this.onPositiveClick(dialog, which);
        });
        builder.setNegativeButton(ResourceIds.cancel, (dialog, which) -> {
            InputDialog.this.onNegativeClick(dialog, which);
        });
        return builder;
    }

    protected void notifyCancel() {
        dispatchCancel(createResultIntent());

        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, createResultIntent());
        }
    }

    protected void confirm() {
        // The text must be read before createResultIntent runs, because the intent copies
        // inputText.
        inputText = inputEdit.getText().toString();
        dispatchConfirm(createResultIntent());

        if (getTargetFragment() != null) {
            // The result only reaches a target fragment. If no target is set, nothing is
            // delivered, but the dialog is still dismissed.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, createResultIntent());
        }
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the soft keyboard to be shown when the dialog window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
