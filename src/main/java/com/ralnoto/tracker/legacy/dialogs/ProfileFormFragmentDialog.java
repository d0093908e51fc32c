/*
 * Builds a profile-edit dialog from its arguments and lets the user edit names, nickname, about
 * text and social links. It reports the values back to the target fragment through
 * onActivityResult. Callers create it with newInstanceWithTitle, which stores the title and layout
 * id that onCreateDialog requires. onCreateDialog inflates that layout, binds the fields, shows or
 * hides rows according to AppSettings, fills in saved values and attaches input filters. Confirm
 * closes the dialog only when validateAndSubmit passes, while Cancel closes it at once.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.social.SocialUtils;
import com.ralnoto.tracker.legacy.utils.InputValidator;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import java.util.Arrays;

import app.screens.ScreenSizeConfig;

import ui.dialogs.CustomAlertDialog;

import app.core.AppSettings;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

public class ProfileFormFragmentDialog extends DialogFragment {
    @BindView(5130)
    FenveriaTextView firstNameTv;
    @BindView(5129)
    FenveriaEditText firstNameEt;
    @BindView(5343)
    FenveriaTextView lastNameTv;
    @BindView(5342)
    FenveriaEditText lastNameEt;
    @BindView(5573)
    FenveriaTextView nicknameTv;
    @BindView(5572)
    FenveriaEditText nicknameEt;
    @BindView(4466)
    FenveriaEditText aboutEt;
    @BindView(4467)
    FenveriaTextView aboutTv;
    @BindView(5110)
    FenveriaEditText facebookEt;
    @BindView(6299)
    FenveriaTextView twitterTv;
    @BindView(6298)
    FenveriaEditText twitterEt;
    @BindView(4652)
    FenveriaEditText blogEt;

    /**
     * Appends the filter after any filters the field already has instead of replacing them. With
     * two existing filters the new array holds three, and the new filter is last. A null array
     * becomes a one-element array.
     */
    private void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] oldInputFilters = editText.getFilters();
        InputFilter[] newInputFilters;
        if (oldInputFilters != null) {
            newInputFilters = Arrays.copyOf(oldInputFilters, oldInputFilters.length + 1);
            newInputFilters[newInputFilters.length - 1] = filter;
        } else {
            newInputFilters = new InputFilter[]{filter};
        }
        editText.setFilters(newInputFilters);
    }

    private void checkRequiredArguments(Bundle arguments) {
        // Throws an Error, not an exception, when the bundle is null or lacks the title key or the
        // layout-id key. A dialog built without newInstanceWithTitle therefore fails at once in
        // onCreateDialog.
        if (arguments == null || !(arguments.containsKey("bundle_key_title"))
                || !(arguments.containsKey("bundle_key_content_view_id"))) {
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        }
    }

    private InputFilter createInputFilter() {
        return (source, start, end, dest, dstart, dend) -> filterInvalidChars(source, start, end, dest, dstart, dend);
    }

    private static CharSequence filterInvalidChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // When the whole inserted text passes isValidName, it is kept unchanged. Otherwise each
        // char from start to end is tested on its own, and only accepted chars are kept. For
        // example, a pasted "ab!" where only '!' is rejected becomes "ab".
        if (InputValidator.isValidName(source.toString())) {
            return source;
        } else {
            StringBuilder filtered = new StringBuilder();
            for (int i = start; i < end; i++) {
                String currentChar = Character.toString(source.charAt(i));
                if (InputValidator.isValidName(currentChar)) {
                    filtered.append(currentChar);
                }
            }
            return filtered.toString();
        }
    }

    private void onPositiveClicked(DialogInterface dialog, int which) {
        // The dialog closes only after validation passes. On failure it stays open with the field
        // error showing.
        if (validateAndSubmit()) {
            dismiss();
        }
    }

    private void onNegativeClicked(DialogInterface dialog, int which) {
        // Cancel still sends the current field values, marked RESULT_CANCELED, before it closes
        // the dialog.
        sendResult();
        dismiss();
    }

    public static DialogFragment newInstanceWithTitleRes(Class clazz, int titleRes, int contentViewId, Bundle arguments) {
        String title = TrackerApplication.getInstance2().getString(titleRes);
        return newInstanceWithTitle(clazz, title, contentViewId, arguments);
    }

    public static DialogFragment newInstanceWithTitle(Class clazz, String title, int contentViewId, Bundle arguments) {
        // Writes into the caller's bundle, so arguments must not be null. The caller's bundle
        // keeps the title and layout-id keys afterwards.
        arguments.putString("bundle_key_title", title);
        arguments.putInt("bundle_key_content_view_id", contentViewId);
        DialogFragment fragment = null;
        try {
            // clazz must be a DialogFragment with an accessible no-argument constructor. An access
            // failure becomes an Error, while an InstantiationException is logged and null is
            // returned.
            fragment = (DialogFragment) clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new Error(e.getMessage());
        } catch (java.lang.InstantiationException e) {
            Logger2.logException(e);
        }
        if (fragment != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    protected Intent buildResultIntent() {
        // Reads every field, including hidden ones, which then contribute their text, possibly
        // empty. The extra keys match the ones onCreateDialog reads from the arguments.
        Intent result = new Intent();

        result.putExtra("ABOUT_ME_TEXT", aboutEt.getText().toString());
        result.putExtra("FACEBOOK_TEXT", facebookEt.getText().toString());
        result.putExtra("TWITTER_TEXT", twitterEt.getText().toString());
        result.putExtra("BLOG_TEXT", blogEt.getText().toString());

        result.putExtra("FIRST_NAME_TEXT", firstNameEt.getText().toString());
        result.putExtra("LAST_NAME_TEXT", lastNameEt.getText().toString());
        result.putExtra("NICKNAME_TEXT", nicknameEt.getText().toString());

        return result;
    }

    @Override
    public CustomAlertDialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        checkRequiredArguments(arguments);

        String title = arguments.getString("bundle_key_title");
        String aboutText = arguments.getString("ABOUT_ME_TEXT");
        String facebookText = arguments.getString("FACEBOOK_TEXT");
        String twitterText = arguments.getString("TWITTER_TEXT");
        String blogText = arguments.getString("BLOG_TEXT");
        String firstNameText = arguments.getString("FIRST_NAME_TEXT");
        String lastNameText = arguments.getString("LAST_NAME_TEXT");
        String nicknameText = arguments.getString("NICKNAME_TEXT");
        int contentViewId = arguments.getInt("bundle_key_content_view_id");

        CustomAlertDialog dialogBuilder = new CustomAlertDialog(getActivity());

        dialogBuilder.setTitle(title);

        // Binding must happen right after inflation, because every bound field is null until then.
        View contentView = LayoutInflater.from(getActivity()).inflate(contentViewId, null);
        ButterKnife.bind(this, contentView);

        //ABOUT ME
        if (!AppSettings.isAboutMeEnabled()) {
            ViewUtils.setVisibilityAll(View.GONE, aboutEt, aboutTv);
        } else {
            aboutEt.setText(aboutText);
        }

        //TWITTER
        int twitterTvVisibility = AppSettings.isTwitterDisabled() ? View.GONE : View.VISIBLE;
        // Twitter visibility is set before the social block, so that block can still hide
        // twitterEt when social links are off.
        ViewUtils.setVisibilityAll(twitterTvVisibility, twitterTv, twitterEt);

        //SOCIAL
        if (!AppSettings.isSocialEnabled()) {
            ViewUtils.setVisibilityAll(View.GONE,
                    facebookEt,
                    twitterEt,
                    blogEt,
                    contentView.findViewById(ResourceIds2.profileFragment_facebookTextView),
                    contentView.findViewById(ResourceIds2.profileFragment_twitterTextView),
                    contentView.findViewById(ResourceIds2.profileFragment_blogTextView)
            );
        } else {
            facebookEt.setText(facebookText);
            twitterEt.setText(twitterText);
            blogEt.setText(blogText);
        }

        //VISIBILITY - NAME/NICKNAME
        int nameVisibility = AppSettings.isNicknameEnabled() ? View.GONE : View.VISIBLE;
        ViewUtils.setVisibilityAll(nameVisibility, firstNameTv, firstNameEt, lastNameTv, lastNameEt);

        int nicknameVisibility = AppSettings.isNicknameEnabled() ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibilityAll(nicknameVisibility, nicknameTv, nicknameEt);

        //LOAD VALUES
        if (!TextUtils.isEmpty(firstNameText)) {
            firstNameEt.setText(firstNameText);
        }

        if (!TextUtils.isEmpty(lastNameText)) {
            lastNameEt.setText(lastNameText);
        }

        if (AppSettings.isNicknameEnabled() && !TextUtils.isEmpty(nicknameText)) {
            nicknameEt.setText(nicknameText);
        }

        //INPUT FILTERS
        if (!AppSettings.isNameLengthUnlimited()) {
            // One LengthFilter is shared by both fields. It is added before the character filter,
            // so it comes earlier in each field's filter array.
            InputFilter lFilter2 = new InputFilter.LengthFilter(ScreenSizeConfig.getInstance().getMaxNameLength());
            addFilter(firstNameEt, lFilter2);
            addFilter(lastNameEt, lFilter2);
        }
        addFilter(firstNameEt, createInputFilter());
        addFilter(lastNameEt, createInputFilter());

        dialogBuilder.setCustomView(contentView);
        // Confirm is placed on the neutral button. Both handlers ignore the dialog and button
        // index they receive.
        dialogBuilder.setNeutralButton(ResourceIds.confirmButtonText, this::onPositiveClicked);
        dialogBuilder.setNegativeButton(ResourceIds.cancelButtonText, this::onNegativeClicked);
        return dialogBuilder;
    }

    protected void sendResult() {
        // Without a target fragment, the result is dropped.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,
                    buildResultIntent());
        }
    }

    protected boolean validateAndSubmit() {
        boolean validated = false;

        // Checks run in a fixed order and stop at the first failure, so at most one field shows an
        // error per attempt. The order is Facebook, then Twitter unless disabled, then last and
        // first name in name mode, or nickname in nickname mode. For example, if the Facebook
        // check fails and the last name is empty, only facebookEt gets an error.
        if (!SocialUtils.isNotBareFacebookUrl(facebookEt.getText().toString())) {
            facebookEt.setError(getString(ResourceIds.facebookInvalidError));
        } else if (!AppSettings.isTwitterDisabled() && !SocialUtils.isNotBareTwitterUrl(twitterEt.getText().toString())) {
            twitterEt.setError(getString(ResourceIds.twitterInvalidError));
        } else if (!AppSettings.isNicknameEnabled() && TextUtils.isEmpty(lastNameEt.getText())) {
            lastNameEt.setError(getString(ResourceIds.lastNameEmptyError));
        } else if (!AppSettings.isNicknameEnabled() && TextUtils.isEmpty(firstNameEt.getText())) {
            firstNameEt.setError(getString(ResourceIds.firstNameEmptyError));
        } else if ((AppSettings.isNicknameEnabled()) && TextUtils.isEmpty(nicknameEt.getText())) {
            nicknameEt.setError(getString(ResourceIds.nicknameEmptyError));
        } else {
            // Success sends RESULT_OK with the field values and returns true so the caller
            // dismisses the dialog.
            validated = true;

            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, buildResultIntent());
            }
        }
        return validated;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Asks for the soft keyboard to show when the dialog opens. The null checks skip this when
        // there is no dialog window.
        if ((getDialog() != null) && (getDialog().getWindow() != null)) {
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();

        if ((dialog != null) && (dialog.getWindow() != null)) {
            // Runs in onStart, once the dialog window exists. The window spans the full width, its
            // height fits the content, and the fullscreen flag is set.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
