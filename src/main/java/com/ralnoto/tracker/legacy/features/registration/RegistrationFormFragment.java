/*
 * Runs a registration form with name inputs, an optional picker-filled email, an optional password
 * and an agreement area whose layout is chosen by AppSettings flags or by a stipulation list from
 * the host activity. onAttach takes up to three listener roles from the host. Registration
 * callbacks must be present before onViewCreated, because the setup paths call them. Text watchers
 * and switch toggles write the stored names and the shared valid flag, then call
 * updateSubmitState, which recomputes completeness, arms or disarms the submit button and reports
 * changes. Submitting runs validators that show inline errors and pass trimmed values to the
 * registration listener before signalling readiness.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.InputValidator;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.core.TrackingSettings;
import kotlin.Unit;
import app.screens.ScreenSizeConfig;
import analytics.events.ScreenEvent;
import markdown.HtmlRenderer;
import markdown.UnderlinedMarkdownSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RegistrationFormFragment extends Fragment {

    /**
     * Each listener is set in onAttach only if the host context implements that interface,
     * otherwise it stays null. Setup and toggle paths call registrationListener without a null
     * check, so the host is expected to implement RegistrationCallbacks.
     */
    public RegistrationCallbacks registrationListener;
    public RegistrationReadyListener submitListener;
    private PageValidityListener validityListener;

    /**
     * Agreement-area state, not whole-form state. Whichever agreement mode is active writes it,
     * and isFormComplete requires it. It is forced true when the agreement section is disabled or
     * in location mode, and otherwise starts false.
     */
    public boolean valid = false;
    /**
     * Running count of check events from the three counted switches of multi-option mode. Each
     * check adds one and each uncheck subtracts one.
     */
    private int checkedCount = 0;
    /**
     * Hold the raw, untrimmed input text written by the text watchers, or the prefilled values
     * from readArguments. They are protected so a subclass's isFormComplete can read them.
     */
    protected String firstName;
    protected String lastName;
    /**
     * Trimmed email from the email watcher or from the arguments. It stays null when neither has
     * supplied one.
     */
    private String email;

    /**
     * Looked up in onViewCreated. passwordInput and passwordError are assigned only when the
     * password field is enabled, and every use of them sits behind that same flag.
     */
    protected FenveriaEditText firstNameInput;
    protected FenveriaEditText lastNameInput;
    private FenveriaEditText emailInput;
    private FenveriaEditText passwordInput;
    private TextView firstNameError;
    private TextView lastNameError;
    private TextView passwordError;
    public View rootView;
    private View submitButton;
    /**
     * Last completeness value sent to validityListener. It starts false, so an initially
     * incomplete form sends no change report from updateSubmitState.
     */
    private boolean lastValidity;
    private ScrollView scrollView;

    /**
     * Agreement containers. optionGroupView holds the location switch, optionsGroupView the
     * multi-option switches, radioGroupContainer the single switch and sectionContainer the
     * employee pair. setupSwitches shows one and hides the others.
     */
    private TextView optionsTitle;
    private SwitchCompat singleOptionSwitch;
    private View optionGroupView;
    private View optionsGroupView;
    private View sectionContainer;
    private ViewGroup radioGroupContainer;

    /**
     * firstPairedSwitch, secondPairedSwitch and thirdOptionSwitch are the three counted switches
     * of multi-option mode, and secondaryOptionSwitch is its opt-in switch. The employee pair is
     * looked up locally in setupEmployeeSection instead.
     */
    private SwitchCompat specialOptionSwitch;
    private SwitchCompat firstPairedSwitch;
    private SwitchCompat secondPairedSwitch;
    private SwitchCompat thirdOptionSwitch;
    private SwitchCompat secondaryOptionSwitch;
    /**
     * View that receives focus after an IME action on the last name. It is set by the stipulation,
     * employee and single-option setups, and stays null in the location, multi-option and disabled
     * modes, where the focus move is skipped.
     */
    private View focusTarget;

    /**
     * Used only in stipulation-list mode. It evaluates whether required items are accepted and
     * binds the list into the view.
     */
    private final StipulationBinder selectionHelper = new StipulationBinder();

    /**
     * The three counted switches share one counter, so which switch changed does not matter, only
     * whether it was checked or unchecked.
     */
    private void onOptionOneToggled(final CompoundButton buttonView, final boolean isChecked) {
        this.onCheckedCountChanged(isChecked);
    }

    private void onOptionTwoToggled(final CompoundButton buttonView, final boolean isChecked) {
        this.onCheckedCountChanged(isChecked);
    }

    private void onOptionThreeToggled(final CompoundButton buttonView, final boolean isChecked) {
        this.onCheckedCountChanged(isChecked);
    }

    /**
     * The fourth switch only reports the opt-in choice and never affects valid.
     */
    private void onOptionFourToggled(final CompoundButton buttonView, final boolean isChecked) {
        this.registrationListener.onOptInChanged(isChecked);
    }

    /**
     * Invoked by the bound list with the current selection. valid is recomputed before
     * updateSubmitState so the button reflects the new state, then a list copy of the selection
     * and the validity are reported.
     */
    private Unit handleSelection(final List itemList, final Set selection) {
        this.valid = this.selectionHelper.allRequiredAccepted(itemList, selection);
        this.updateSubmitState();
        this.registrationListener.onListSelected(new ArrayList(selection));
        this.registrationListener.onListValidChanged(this.valid);
        // Returned because the callback is typed to return Unit.
        return Unit.INSTANCE;
    }

    /**
     * Each employee switch's listener is handed the other switch, so the pair is valid only when
     * both are checked. Example: checking primary while secondary is off gives false; then
     * checking secondary reads primary as on and gives true.
     */
    private void onFirstPairedToggled(final SwitchCompat linkedSwitch, final CompoundButton buttonView, final boolean isChecked) {
        this.valid = (isChecked && linkedSwitch.isChecked());
        this.updateSubmitState();
        this.registrationListener.onListValidChanged(this.valid);
    }

    /**
     * Mirror of onFirstPairedToggled, with the primary switch as the linked one.
     */
    private void onSecondPairedToggled(final SwitchCompat linkedSwitch, final CompoundButton buttonView, final boolean isChecked) {
        this.valid = (isChecked && linkedSwitch.isChecked());
        this.updateSubmitState();
        this.registrationListener.onListValidChanged(this.valid);
    }

    /**
     * In single-option mode the one switch alone decides validity.
     */
    private void onSingleOptionToggled(final CompoundButton buttonView, final boolean isChecked) {
        this.valid = isChecked;
        this.updateSubmitState();
        this.registrationListener.onListValidChanged(isChecked);
    }

    /**
     * Reads the picker result. setText fires the email watcher, which stores the trimmed text in
     * email, so the field is not assigned here.
     */
    private void restoreCurrentValue(final Intent data) {
        if (data != null && data.hasExtra("bundle_key_current")) {
            final String email = data.getStringExtra("bundle_key_current");
            this.emailInput.setText(email);
        }
    }

    private void setRegistrationListener(final RegistrationCallbacks registrationListener) {
        this.registrationListener = registrationListener;
    }

    private void setValidityListener(final PageValidityListener validityListener) {
        this.validityListener = validityListener;
    }

    private void setSubmitListener(final RegistrationReadyListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * In nickname mode the last-name input is hidden and disabled and gets no watcher or filter,
     * so lastName keeps whatever readArguments left, which is nothing in that mode. This runs
     * after readArguments, so prefilled names were assigned directly rather than through these
     * watchers.
     */
    private void setupInputs(final InputFilter filter) {
        this.setupFirstNameInput(filter);
        if (!AppSettings.isNicknameMode()) {
            this.setupLastNameInput(filter);
        }
        else {
            this.getView().findViewById(ResourceIds2.last_name_title).setVisibility(View.GONE);
            this.lastNameError.setVisibility(View.GONE);
            this.lastNameInput.setVisibility(View.GONE);
            this.lastNameInput.setEnabled(false);
        }
    }

    /**
     * The watcher stores the raw text and refreshes the submit state on every change. Trimming
     * happens only when validateFirstName passes the value on.
     */
    private void setupFirstNameInput(final InputFilter filter) {
        this.firstNameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable s) {
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                RegistrationFormFragment.this.firstName = s.toString();
                RegistrationFormFragment.this.updateSubmitState();
            }
        });
        this.firstNameInput.setOnFocusChangeListener((view, hasFocus) -> RegistrationFormFragment.this.onFirstNameFocusChanged(view, hasFocus));
        this.firstNameInput.setOnEditorActionListener((view, actionId, event) -> RegistrationFormFragment.this.onFirstNameEditorAction(view, actionId, event));
        // setFilters replaces any filters already on the view with this single one.
        this.firstNameInput.setFilters(new InputFilter[] { filter });
    }

    /**
     * The password is never stored in a field. Typing only hides the error layer and refreshes the
     * submit state, and the value is read from the view when it is checked.
     */
    private void setupPasswordInput() {
        this.passwordInput.setOnFocusChangeListener((view, hasFocus) -> RegistrationFormFragment.this.onPasswordFocusChanged(view, hasFocus));
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable s) {
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                RegistrationValidator.makeLayerInvisible(RegistrationFormFragment.this.passwordError, (LayerDrawable)RegistrationFormFragment.this.passwordInput.getBackground(), ResourceIds2.input_background_layer);
                RegistrationFormFragment.this.updateSubmitState();
            }
        });
    }

    /**
     * Same wiring as the first name, writing lastName instead.
     */
    private void setupLastNameInput(final InputFilter filter) {
        this.lastNameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable s) {
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                RegistrationFormFragment.this.lastName = s.toString();
                RegistrationFormFragment.this.updateSubmitState();
            }
        });
        this.lastNameInput.setOnFocusChangeListener((view, hasFocus) -> RegistrationFormFragment.this.onLastNameFocusChanged(view, hasFocus));
        this.lastNameInput.setOnEditorActionListener((view, actionId, event) -> RegistrationFormFragment.this.onLastNameEditorAction(view, actionId, event));
        this.lastNameInput.setFilters(new InputFilter[] { filter });
    }

    /**
     * Request code 200 is the one onActivityResult checks before taking the picked value.
     */
    private void launchPicker() {
        DialogHelper.startPicker(this.getActivity(), this, 200);
    }

    /**
     * Mode priority is location option, then multi-option, then employee pair, then single switch.
     * With the section disabled there is nothing to accept, so validity is reported as satisfied
     * at once.
     */
    private void setupSwitches(final View view) {
        final ViewGroup smartPointContainer = (ViewGroup)view.findViewById(ResourceIds2.agreements_container);
        if (AppSettings.isAgreementSectionEnabled()) {
            smartPointContainer.setVisibility(View.VISIBLE);
            if (AppSettings.isLocationOptionEnabled()) {
                this.radioGroupContainer.setVisibility(View.GONE);
                this.optionsGroupView.setVisibility(View.GONE);
                this.optionGroupView.setVisibility(View.VISIBLE);
                // The location switch only tells the listener whether location is required; it
                // never changes valid.
                this.specialOptionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> RegistrationFormFragment.this.onSpecialToggled(buttonView, isChecked));
                // The location option is optional, so the agreement state counts as satisfied.
                this.valid = true;
                this.registrationListener.onListValidChanged(true);
            }
            else if (AppSettings.isMultiOptionAgreementEnabled()) {
                this.optionsGroupView.setVisibility(View.VISIBLE);
                this.radioGroupContainer.setVisibility(View.GONE);
                this.optionGroupView.setVisibility(View.GONE);
                final TextView firstOptionLabel = (TextView)view.findViewById(ResourceIds2.first_option_text);
                HtmlRenderer.setMarkdownTextWithSpan(firstOptionLabel, this.getString(ResourceIds.first_option_label), new UnderlinedMarkdownSpan());
                final TextView secondaryOption = (TextView)view.findViewById(ResourceIds2.second_option_text);
                HtmlRenderer.setMarkdownTextWithSpan(secondaryOption, this.getString(ResourceIds.second_option_label), new UnderlinedMarkdownSpan());
                this.firstPairedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> RegistrationFormFragment.this.onOptionOneToggled(buttonView, isChecked));
                this.secondPairedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> RegistrationFormFragment.this.onOptionTwoToggled(buttonView, isChecked));
                this.thirdOptionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> RegistrationFormFragment.this.onOptionThreeToggled(buttonView, isChecked));
                this.secondaryOptionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> RegistrationFormFragment.this.onOptionFourToggled(buttonView, isChecked));
            }
            else if (AppSettings.isEmployeeAgreementEnabled()) {
                this.setupEmployeeSection(view);
            }
            else {
                this.setupSingleSelection();
            }
        }
        else {
            smartPointContainer.setVisibility(View.GONE);
            this.radioGroupContainer.setVisibility(View.GONE);
            this.optionGroupView.setVisibility(View.GONE);
            this.valid = true;
            this.registrationListener.onListValidChanged(true);
        }
    }

    /**
     * Does not reset valid, so the pair starts invalid until both switches are checked. The
     * primary switch becomes the focus target after last-name entry.
     */
    private void setupEmployeeSection(final View view) {
        this.radioGroupContainer.setVisibility(View.GONE);
        this.optionsGroupView.setVisibility(View.GONE);
        this.optionGroupView.setVisibility(View.GONE);
        this.sectionContainer.setVisibility(View.VISIBLE);
        final TextView primaryEmployeeLabel = (TextView)view.findViewById(ResourceIds2.employee_primary_text);
        final SwitchCompat primaryEmployeeSwitch = (SwitchCompat)view.findViewById(ResourceIds2.employee_primary_switch);
        final TextView secondaryEmployeeLabel = (TextView)view.findViewById(ResourceIds2.employee_secondary_text);
        final SwitchCompat secondaryEmployeeSwitch = (SwitchCompat)view.findViewById(ResourceIds2.employee_secondary_switch);
        HtmlRenderer.setMarkdownTextWithSpan(primaryEmployeeLabel, this.getString(ResourceIds.employee_primary_label), new UnderlinedMarkdownSpan());
        primaryEmployeeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> RegistrationFormFragment.this.onFirstPairedToggled(secondaryEmployeeSwitch, buttonView, isChecked));
        HtmlRenderer.setMarkdownTextWithSpan(secondaryEmployeeLabel, this.getString(ResourceIds.employee_secondary_label), new UnderlinedMarkdownSpan());
        secondaryEmployeeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> RegistrationFormFragment.this.onSecondPairedToggled(primaryEmployeeSwitch, buttonView, isChecked));
        this.focusTarget = primaryEmployeeSwitch;
    }

    /**
     * The single switch starts unchecked and valid is not changed here, so the agreement stays
     * unsatisfied until it is toggled on.
     */
    private void setupSingleSelection() {
        this.radioGroupContainer.setVisibility(View.VISIBLE);
        this.optionsGroupView.setVisibility(View.GONE);
        this.optionGroupView.setVisibility(View.GONE);
        this.sectionContainer.setVisibility(View.GONE);
        HtmlRenderer.setMarkdownTextWithSpan(this.optionsTitle, this.getString(ResourceIds.single_option_label), new UnderlinedMarkdownSpan());
        this.singleOptionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> RegistrationFormFragment.this.onSingleOptionToggled(buttonView, isChecked));
        this.focusTarget = singleOptionSwitch;
    }

    /**
     * An empty password passes. A trimmed password longer than getMinPeriod fails and shows the
     * too-long message, for example 21 characters against a limit of 20. Because isFormComplete
     * calls this on every update, the error can appear while typing.
     */
    private boolean isPasswordValid() {
        if (AppSettings.isPasswordFieldEnabled()) {
            final String password = TextUtils.isEmpty(this.passwordInput.getText()) ? null : this.passwordInput.getText().toString().trim();
            if (password != null && password.length() > ScreenSizeConfig.getInstance().getMinPeriod()) {
                RegistrationValidator.showLayerText(this.passwordError, this.getContext().getResources().getString(ResourceIds.password_too_long), (LayerDrawable)this.passwordInput.getBackground(), ResourceIds2.input_background_layer);
                return false;
            }
        }
        return true;
    }

    /**
     * Only checks presence; any non-empty trimmed text counts.
     */
    private boolean isEmailValid() {
        if (AppSettings.isEmailFieldHidden()) {
            return true;
        }
        return !CommonUtils.isNullOrEmptyText(this.email);
    }

    /**
     * Requires a first name, a last name unless in nickname mode, the agreement flag, an email
     * unless hidden, and a valid password. The password check may show its error as a side effect.
     */
    protected boolean isFormComplete() {
        return !CommonUtils.isNullOrEmptyText(this.firstName) && (!CommonUtils.isNullOrEmptyText(this.lastName) || AppSettings.isNicknameMode()) && this.valid && this.isEmailValid() && this.isPasswordValid();
    }

    private boolean canAutoSubmit() {
        // Used only to decide whether to scroll to the location option after email edits. It
        // does not consider nickname mode.
        return !CommonUtils.isNullOrEmptyText(this.firstName) && !CommonUtils.isNullOrEmptyText(this.lastName) && this.isEmailValid();
    }

    /**
     * In nickname mode the nickname becomes firstName and the last name is left untouched.
     * Otherwise both names are filled and their inputs enabled according to areNamesEditable. The
     * email is set only when non-empty, so an absent one leaves the input blank.
     */
    protected void readArguments(final Bundle arguments) {
        final RegistrationData data = NewRegistrationActivity.getRegistrationDataFromBundle(arguments);
        if (data != null) {
            if (AppSettings.isNicknameMode()) {
                this.firstName = data.getNickname();
                this.firstNameInput.setText(this.firstName);
            }
            else if (data.getName() != null) {
                this.firstName = data.getName().getFirstName();
                this.firstNameInput.setText(this.firstName);
                this.lastName = data.getName().getLastName();
                this.lastNameInput.setText(this.lastName);
                final boolean enableNames = AppSettings.areNamesEditable();
                ViewUtils.setEnabledViews(enableNames, this.firstNameInput, this.lastNameInput);
            }
            this.email = data.getEmail();
            if (!TextUtils.isEmpty(this.email)) {
                this.emailInput.setText(this.email);
            }
        }
    }

    /**
     * With null data no arguments are set, and the form starts empty.
     */
    public static Fragment newInstance(final RegistrationData data) {
        final Fragment registrationFormFragment = new RegistrationFormFragment();
        if (data != null) {
            final Bundle arguments = new Bundle();
            arguments.putParcelable("REGISTRATION_DATA_KEY", data);
            registrationFormFragment.setArguments(arguments);
        }
        return registrationFormFragment;
    }

    // The form is only valid once all three option switches are checked.
    private void onCheckedCountChanged(final boolean isChecked) {
        if (isChecked) {
            ++this.checkedCount;
        }
        else {
            --this.checkedCount;
        }
        // Example: three checks give 1, 2, 3 and valid true; unchecking any one drops the count to
        // 2 and valid back to false. Only change events are counted, not the switches' current
        // states.
        this.valid = (this.checkedCount == 3);
        this.updateSubmitState();
        this.registrationListener.onListValidChanged(this.valid);
    }

    /**
     * Reachable only while the form is complete, because updateSubmitState attaches
     * submitClickListener only then.
     */
    private void onSubmitClicked(final View view) {
        this.submit();
    }

    /**
     * Clears focus from whatever child holds it. Returning false lets the scroll view still handle
     * the touch and scroll.
     */
    private boolean onScrollTouched(final View v, final MotionEvent event) {
        this.scrollView.clearFocus();
        return false;
    }

    private boolean onEmailTouched(final View v, final MotionEvent event) {
        // Consuming ACTION_DOWN keeps the EditText's own touch handling from
        // running; the value comes from the picker, whose result arrives in onActivityResult under
        // request code 200.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.emailInput.requestFocus();
            this.launchPicker();
            this.emailInput.setSelected(false);
            return true;
        }
        // Other actions of the gesture, such as ACTION_UP, are left unconsumed.
        return false;
    }

    /**
     * Errors are shown by the submit-time validators. Focusing the field hides the error so the
     * user can correct it.
     */
    private void onFirstNameFocusChanged(final View view, final boolean hasFocus) {
        if (hasFocus) {
            RegistrationValidator.makeLayerInvisible(this.firstNameError, this.firstNameInput.getBackground(), ResourceIds2.input_background_layer);
        }
    }

    private boolean onFirstNameEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // 5 is EditorInfo.IME_ACTION_NEXT and 8 is View.GONE. When the last-name input is disabled
        // (locked prefill or nickname mode) and the single-switch group is hidden, there is no
        // next field to visit, so the keyboard closes and focus moves to submit. Returning false
        // keeps the default action.
        if (actionId == 5 && !this.lastNameInput.isEnabled() && this.radioGroupContainer.getVisibility() == 8) {
            ViewUtils.hideSoftKeyboard(this.firstNameInput);
            this.submitButton.requestFocus();
        }
        return false;
    }

    private void onPasswordFocusChanged(final View view, final boolean focused) {
        if (focused) {
            RegistrationValidator.makeLayerInvisible(this.passwordError, (LayerDrawable)this.passwordInput.getBackground(), ResourceIds2.input_background_layer);
        }
    }

    private void onLastNameFocusChanged(final View view, final boolean focused) {
        if (focused) {
            RegistrationValidator.makeLayerInvisible(this.lastNameError, (LayerDrawable)this.lastNameInput.getBackground(), ResourceIds2.input_background_layer);
        }
    }

    /**
     * Only posted when focusTarget is non-null, see onLastNameEditorAction.
     */
    private void focusNextField() {
        this.focusTarget.requestFocus();
    }

    private boolean onLastNameEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // 3, 6 and 5 are the IME search, done and next actions. After hiding the keyboard, focus
        // moves to the agreement area's target, posted on that view with a 200 ms delay. Returning
        // false keeps the default action.
        if (actionId == 3 || actionId == 6 || actionId == 5) {
            ViewUtils.hideSoftKeyboard(this.lastNameInput);
            if (this.focusTarget != null) {
                this.focusTarget.postDelayed(() -> RegistrationFormFragment.this.focusNextField(), 200L);
            }
        }
        return false;
    }

    /**
     * Forwards the location choice only; validity is untouched.
     */
    private void onSpecialToggled(final CompoundButton button, final boolean isChecked) {
        this.registrationListener.setLocationRequired(isChecked);
    }

    // Keeps only the characters that the name validator accepts.
    private static CharSequence filterAllowedCharacters(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        // If the whole inserted chunk passes, it is kept unchanged. Otherwise each character in
        // start..end is tested alone and only the passing ones are kept, in order, as a plain
        // String.
        if (InputValidator.isValidName(source.toString())) {
            return source;
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; ++i) {
            final String character = Character.toString(source.charAt(i));
            if (InputValidator.isValidName(character)) {
                sb.append(character);
            }
        }
        return sb.toString();
    }

    /**
     * Used only when the flag is on and the host activity provides items. Validity is first
     * computed against an empty selection and reported. The binder's result is returned, and false
     * makes onViewCreated fall back to setupSwitches, which then overwrites valid.
     */
    protected boolean setupSelectionSource(final View view) {
        if (AppSettings.isStipulationListEnabled() && this.getActivity() instanceof ItemListProvider) {
            final List itemList = ((ItemListProvider)this.getActivity()).getItems();
            this.valid = this.selectionHelper.allRequiredAccepted(itemList, Collections.emptySet());
            this.registrationListener.onListValidChanged(this.valid);
            final boolean bound = this.selectionHelper.bindBrivafen(view, itemList, selection -> RegistrationFormFragment.this.handleSelection(itemList, selection), true);
            // The first list child becomes the focus target. A lookup failure is logged and
            // focusTarget is left unchanged, and an empty container yields null, which the
            // editor-action handler skips.
            try {
                final ViewGroup group = (ViewGroup)view.findViewById(ResourceIds2.brivafen_container);
                this.focusTarget = group.getChildAt(0);
            }
            catch (Exception e) {
                Logger2.logException(e);
            }
            return bound;
        }
        return false;
    }

    public void submit() {
        // The non-short-circuit & makes the first-name, last-name and email checks all run, so
        // each field shows its own error at once. The && means the password is validated, and
        // pushed, only when those three pass.
        if ((this.validateFirstName() & this.validateLastName()) & this.validateEmail() && this.validatePassword()) {
            this.submitListener.onRegistrationReady();
        }
    }

    /**
     * An empty email only marks the input background, since there is no error text view. A present
     * email is passed trimmed to the listener's showError.
     */
    public boolean validateEmail() {
        if (AppSettings.isEmailFieldHidden()) {
            return true;
        }
        if (TextUtils.isEmpty(this.email)) {
            RegistrationValidator.showLayerText(null, null, this.emailInput.getBackground(), ResourceIds2.input_background_layer);
            return false;
        }
        this.registrationListener.showError(this.email.trim());
        return true;
    }

    /**
     * Limits come from the ScreenSizeConfig settings: minimum getMode, maximum getPollSeconds, or
     * getMaxEvents when the alternate length is on. Lengths are measured on the untrimmed text and
     * the trimmed value is pushed. Example: with a minimum of 2, "A" fails as too short.
     */
    public boolean validateFirstName() {
        final TrackingSettings trackingSettings = ScreenSizeConfig.getInstance();
        if (TextUtils.isEmpty(this.firstName)) {
            RegistrationValidator.showLayerText(this.firstNameError, this.getContext().getResources().getString(ResourceIds.first_name_empty), (LayerDrawable)this.firstNameInput.getBackground(), ResourceIds2.input_background_layer);
            return false;
        }
        if (this.firstName.length() < trackingSettings.getMode()) {
            RegistrationValidator.showLayerText(this.firstNameError, this.getContext().getResources().getString(ResourceIds.first_name_too_short), (LayerDrawable)this.firstNameInput.getBackground(), ResourceIds2.input_background_layer);
            return false;
        }
        if ((!AppSettings.useAlternateNameLength() && this.firstName.length() > trackingSettings.getPollSeconds()) || (AppSettings.useAlternateNameLength() && this.firstName.length() > trackingSettings.getMaxEvents())) {
            RegistrationValidator.showLayerText(this.firstNameError, this.getContext().getResources().getString(ResourceIds.first_name_too_long), (LayerDrawable)this.firstNameInput.getBackground(), ResourceIds2.input_background_layer);
            return false;
        }
        // Where the trimmed first name goes depends on nickname mode: onPhoneChanged there,
        // onAddressChanged otherwise.
        if (AppSettings.isNicknameMode()) {
            this.registrationListener.onPhoneChanged(this.firstName.trim());
        }
        else {
            this.registrationListener.onAddressChanged(this.firstName.trim());
        }
        return true;
    }

    /**
     * Re-runs the length check, then passes the trimmed password, or null when the input is empty,
     * to the listener.
     */
    public boolean validatePassword() {
        if (!AppSettings.isPasswordFieldEnabled()) {
            return true;
        }
        if (this.isPasswordValid()) {
            this.registrationListener.onPasswordChanged(TextUtils.isEmpty(this.passwordInput.getText()) ? null : this.passwordInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    /**
     * Same limits and order as validateFirstName. It is skipped entirely in nickname mode, and a
     * valid trimmed last name goes to onEmailChanged.
     */
    public boolean validateLastName() {
        if (AppSettings.isNicknameMode()) {
            return true;
        }
        final TrackingSettings trackingSettings = ScreenSizeConfig.getInstance();
        if (TextUtils.isEmpty(this.lastName)) {
            RegistrationValidator.showLayerText(this.lastNameError, this.getContext().getResources().getString(ResourceIds.last_name_empty), (LayerDrawable)this.lastNameInput.getBackground(), ResourceIds2.input_background_layer);
            return false;
        }
        if (this.lastName.length() < trackingSettings.getMode()) {
            RegistrationValidator.showLayerText(this.lastNameError, this.getContext().getResources().getString(ResourceIds.last_name_too_short), (LayerDrawable)this.lastNameInput.getBackground(), ResourceIds2.input_background_layer);
            return false;
        }
        if ((!AppSettings.useAlternateNameLength() && this.lastName.length() > trackingSettings.getPollSeconds()) || (AppSettings.useAlternateNameLength() && this.lastName.length() > trackingSettings.getMaxEvents())) {
            RegistrationValidator.showLayerText(this.lastNameError, this.getContext().getResources().getString(ResourceIds.last_name_too_long), (LayerDrawable)this.lastNameInput.getBackground(), ResourceIds2.input_background_layer);
            return false;
        }
        this.registrationListener.onEmailChanged(this.lastName.trim());
        return true;
    }

    /**
     * Does nothing until the submit button exists and a validity listener is attached. The page
     * listener hears only actual changes. The click listener is attached only while the form is
     * complete, so enabling the button alone cannot trigger submit.
     */
    public void updateSubmitState() {
        if (this.submitButton != null && this.validityListener != null) {
            final boolean complete = this.isFormComplete();
            if (complete != this.lastValidity) {
                this.validityListener.onPageValidityChanged(this.getTag(), complete);
                this.lastValidity = complete;
            }
            if (complete) {
                this.submitButton.setActivated(true);
                this.submitButton.setOnClickListener(submitClickListener);
                this.submitButton.setEnabled(true);
            }
            else {
                this.submitButton.setOnClickListener(null);
                this.submitButton.setActivated(false);
                this.submitButton.setEnabled(false);
            }
        }
    }

    /**
     * The email watcher does not refresh the submit state, so this refresh, which also runs for
     * cancelled or unrelated results, is where a picked email reaches the button.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            this.restoreCurrentValue(data);
            ViewUtils.scrollViewToChild(this.scrollView, (View)this.emailInput);
        }
        this.updateSubmitState();
    }

    /**
     * Each role is optional and checked separately, so one host can fill all three.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof RegistrationCallbacks) {
            this.setRegistrationListener((RegistrationCallbacks)context);
        }
        if (context instanceof RegistrationReadyListener) {
            this.setSubmitListener((RegistrationReadyListener)context);
        }
        if (context instanceof PageValidityListener) {
            this.setValidityListener((PageValidityListener)context);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(MiscResourceIds.fragment_registration_form, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Order matters here. The inputs are found before readArguments fills them, the agreement
     * views before setupSwitches uses them, and readArguments runs before any watcher or filter is
     * attached, so prefilled values are stored directly.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.submitButton = view.findViewById(ResourceIds2.submit_button);
        final View previewWatermark = view.findViewById(ResourceIds2.preview_watermark);
        previewWatermark.setVisibility(AppSettings.isPreviewWatermarkVisible() ? View.VISIBLE : View.GONE);
        this.scrollView = (ScrollView)view.findViewById(ResourceIds2.scroll_view);
        this.firstNameInput = (FenveriaEditText)view.findViewById(ResourceIds2.first_name_input);
        this.lastNameInput = (FenveriaEditText)view.findViewById(ResourceIds2.last_name_input);
        this.emailInput = (FenveriaEditText)view.findViewById(ResourceIds2.email_input);
        this.scrollView.setOnTouchListener((v, event) -> RegistrationFormFragment.this.onScrollTouched(v, event));
        // Password views are looked up and wired only when the field is enabled, and are otherwise
        // left null.
        if (AppSettings.isPasswordFieldEnabled()) {
            this.passwordInput = (FenveriaEditText)view.findViewById(ResourceIds2.password_input);
            this.passwordError = (TextView)view.findViewById(ResourceIds2.password_error);
            this.passwordInput.setVisibility(View.VISIBLE);
            view.findViewById(ResourceIds2.password_title).setVisibility(View.VISIBLE);
            RegistrationValidator.makeLayerInvisible(this.passwordError, this.passwordInput.getBackground(), ResourceIds2.input_background_layer);
            this.setupPasswordInput();
        }
        this.firstNameError = (TextView)view.findViewById(ResourceIds2.first_name_error);
        this.lastNameError = (TextView)view.findViewById(ResourceIds2.last_name_error);
        this.sectionContainer = view.findViewById(ResourceIds2.employee_section);
        // Starts every input with its error layer hidden.
        RegistrationValidator.makeLayerInvisible(this.firstNameError, this.firstNameInput.getBackground(), ResourceIds2.input_background_layer);
        RegistrationValidator.makeLayerInvisible(this.lastNameError, this.lastNameInput.getBackground(), ResourceIds2.input_background_layer);
        RegistrationValidator.makeLayerInvisible(null, this.emailInput.getBackground(), ResourceIds2.input_background_layer);
        this.readArguments(this.getArguments());
        this.singleOptionSwitch = (SwitchCompat)view.findViewById(ResourceIds2.single_option_switch);
        this.optionsTitle = (TextView)view.findViewById(ResourceIds2.options_title);
        this.specialOptionSwitch = (SwitchCompat)view.findViewById(ResourceIds2.special_option_switch);
        this.optionGroupView = view.findViewById(ResourceIds2.option_group);
        this.optionsGroupView = view.findViewById(ResourceIds2.options_group);
        this.firstPairedSwitch = (SwitchCompat)view.findViewById(ResourceIds2.first_paired_switch);
        this.secondPairedSwitch = (SwitchCompat)view.findViewById(ResourceIds2.second_paired_switch);
        this.thirdOptionSwitch = (SwitchCompat)view.findViewById(ResourceIds2.third_option_switch);
        this.secondaryOptionSwitch = (SwitchCompat)view.findViewById(ResourceIds2.secondary_option_switch);
        this.radioGroupContainer = (ViewGroup)view.findViewById(ResourceIds2.radio_group_container);
        // A bound stipulation list replaces the switch-based agreement modes.
        if (!this.setupSelectionSource(view)) {
            this.setupSwitches(view);
        }
        final FenveriaTextView optInLabel = (FenveriaTextView)view.findViewById(ResourceIds2.opt_in_label);
        if (AppSettings.isOptInLabelVisible()) {
            HtmlRenderer.setMarkdownTextWithSpan((TextView)optInLabel, this.getString(ResourceIds.opt_in_text), new UnderlinedMarkdownSpan());
            optInLabel.setVisibility(View.VISIBLE);
        }
        else {
            optInLabel.setVisibility(View.GONE);
        }
        // Sets the initial button state from the prefilled names and the agreement validity before
        // the user types.
        this.updateSubmitState();
        this.setupInputs((source, start, end, dest, dstart, dend) -> filterAllowedCharacters(source, start, end, dest, dstart, dend));
        if (!AppSettings.isEmailFieldHidden()) {
            this.emailInput.setVisibility(View.VISIBLE);
            view.findViewById(ResourceIds2.email_title).setVisibility(View.VISIBLE);
            // Touching the email field opens the picker instead of editing in place.
            this.emailInput.setOnTouchListener((v, event) -> RegistrationFormFragment.this.onEmailTouched(v, event));
            this.emailInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(final Editable s) {
                    // Once both names and an email are present, the view scrolls to the location
                    // option when that mode is on.
                    if (RegistrationFormFragment.this.canAutoSubmit() && AppSettings.isLocationOptionEnabled()) {
                        ViewUtils.scrollViewToChild(RegistrationFormFragment.this.scrollView, RegistrationFormFragment.this.optionGroupView);
                    }
                }

                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }

                // Stores the trimmed email and hides its error. It does not call
                // updateSubmitState.
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    RegistrationValidator.makeLayerInvisible(null, RegistrationFormFragment.this.emailInput.getBackground(), ResourceIds2.input_background_layer);
                    RegistrationFormFragment.this.emailInput.requestFocus();
                    RegistrationFormFragment.this.email = s.toString().trim();
                    RegistrationFormFragment.this.emailInput.setSelected(false);
                }
            });
        }
    }

    /**
     * When shown, logs a screen-open event using the registration title for both names. It then
     * reports the current completeness every time, without the change check or the lastValidity
     * update that updateSubmitState uses.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            final String registration = TrackerApplication.getInstance2().getString(ResourceIds.registration_screen_title);
            TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.ofRootActivityNameAndTitle(registration, registration));
        }
        if (this.validityListener != null) {
            this.validityListener.onPageValidityChanged(this.getTag(), this.isFormComplete());
        }
    }

    /**
     * Created during construction, so it exists before updateSubmitState attaches or removes this
     * one instance.
     */
    private final View.OnClickListener submitClickListener = view -> RegistrationFormFragment.this.onSubmitClicked(view);
}
