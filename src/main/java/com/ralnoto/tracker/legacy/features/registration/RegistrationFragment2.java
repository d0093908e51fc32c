/*
 * Shows a registration form with email, password, confirmation, an optional terms switch and three
 * opt-in switches, and drives the submit button from the typed input. onAttach takes listeners
 * from the host, onCreate injects dependencies, and onViewCreated binds views, adds watchers and
 * loads password rules. Each text change caches the input and calls updateSubmitState, which
 * enables submit only while isFormComplete holds and reports changes in completeness. A submit
 * click re-validates the email and password and shows error layers on failure; otherwise it asks
 * the callbacks to register.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.PasswordFieldStyler;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.di.Session;
import app.network3.ApiClient;
import app.support.PasswordRulesPresenter;
import app.support.PasswordRulesRepository;
import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.utils.InputValidator;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaSwitch;

import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class RegistrationFragment2 extends Fragment {

    protected RegistrationCallbacks callbacks;
    private RegistrationReadyListener readyListener;
    private PageValidityListener validityListener;

    /**
     * Package-private so RegistrationFragmentFieldSetter can assign them; repository must be set
     * before onViewCreated requests the rules.
     */
    PasswordRulesRepository repository;
    PasswordRulesPresenter passwordValidator;
    /**
     * Null until the rules request succeeds, and reset to null if it fails; isPasswordValid passes
     * whichever value is current.
     */
    private PasswordValidationRules passwordRules;
    private Disposable subscription;
    private View submitBtn;
    private FenveriaEditText nameField;
    private FenveriaEditText passwordField;
    private FenveriaEditText passwordConfirmField;
    private TextView nameValidationMsg;
    /**
     * Latest text of each field, set by the text watchers; null until that field first changes.
     */
    private String nameInput;
    private String passwordInput;
    private String passwordConfirmInput;
    /**
     * Last completeness sent to the validity listener; because it starts false, an incomplete form
     * on first display is not reported by updateSubmitState.
     */
    private boolean lastGlobalValidity = false;

    protected SwitchCompat emailOptInSwitch;
    protected SwitchCompat smsOptInSwitch;
    protected SwitchCompat pushOptInSwitch;

    protected RegistrationCallbacks secondaryCallbacks;

    /**
     * Attached to the button only while isFormComplete is true, so the inputs it checks are
     * non-null when it runs.
     */
    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Non-short-circuit & runs all three checks even after one fails, so every invalid
            // field shows its error on the same click.
            if (isNameValid() & isPasswordValid() & notifyTermsState()) {
                // Disabling blocks a repeat submit; the next updateSubmitState call, made on any
                // text change, enables it again while the form stays complete.
                v.setEnabled(false);
                callbacks.submitRegistration();
            }
        }
    };


    /**
     * Validate password against supplied rules.
     * @return whether password follows password rules and matches its confirmation
     */
    private boolean isPasswordValid() {
        // getFirst() carries the pass/fail flag. The confirmation is compared only after the rules
        // pass, so a rule failure marks the password field and a mismatch marks the confirmation
        // field.
        if ((Boolean) passwordValidator.validate(passwordRules, passwordInput).getFirst()) {
            if (passwordInput.equals(passwordConfirmInput)) {
                callbacks.onPasswordChanged(passwordInput);
                return true;
            } else {
                showPasswordConfirmError();
                return false;
            }
        } else {
            showPasswordError();
            return false;
        }
    }

    private void showPasswordError() {
        LayerDrawable passwordErrorDrawable = (LayerDrawable)passwordField.getBackground();
        RegistrationValidator.showLayerText(null, null, passwordErrorDrawable, ResourceIds2.errorLayer);
    }

    private void showPasswordConfirmError() {
        LayerDrawable passwordErrorDrawable = (LayerDrawable)passwordConfirmField.getBackground();
        RegistrationValidator.showLayerText(null, null, passwordErrorDrawable, ResourceIds2.errorLayer);
    }

    /**
     * Validate name.
     * @return whether name is a valid email address
     */
    private boolean isNameValid() {
        // On failure the invalid-email string goes into nameValidationMsg along with the field's
        // error layer.
        if(!CommonUtils.isNullOrEmptyText(nameInput) &&  InputValidator.isValidEmail(nameInput)) {
            callbacks.showError(nameInput.trim());
            return true;
        } else {
            LayerDrawable nameErrorDrawable = (LayerDrawable) nameField.getBackground();
            String errorString = getContext().getResources().getString(ResourceIds.invalidEmailError);
            RegistrationValidator.showLayerText(nameValidationMsg, errorString, nameErrorDrawable, ResourceIds2.errorLayer);
            return false;
        }
    }

    /**
     * Build and return a new instance of the fragment
     * @return a new instance of this fragment
     */
    public static Fragment newInstance() {
        return new RegistrationFragment2();
    }

    /**
     * Hides the keyboard for search, done or next; returning false leaves the action unconsumed,
     * so default editor handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            ViewUtils.hideSoftKeyboard(passwordConfirmField);
        }
        return false;
    }


    /**
     * Follows the terms switch; stays false when settings disable the switch, since no listener is
     * attached then.
     */
    private boolean termsAccepted;



    /**
     * Updates the submit state, though isFormComplete does not read termsAccepted.
     */
    private void onTermsCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        termsAccepted = isChecked;
        updateSubmitState();
    }
    /**
     * Gaining focus clears the field's error layer and message, so an old error is not shown while
     * the user corrects it.
     */
    private void onNameFocusChanged(View view, final boolean hasFocus) {
        if (hasFocus) {
            LayerDrawable background = (LayerDrawable) nameField.getBackground();
            RegistrationValidator.makeLayerInvisible(nameValidationMsg, background, ResourceIds2.errorLayer);
        }
    }

    /**
     * Both password layers are cleared because a failed submit may have marked either field.
     */
    private void onPasswordFocusChanged(View view, final boolean hasFocus) {
        if (hasFocus) {
            RegistrationValidator.makeLayerInvisible(null, (LayerDrawable) passwordField.getBackground(), ResourceIds2.errorLayer);
            RegistrationValidator.makeLayerInvisible(null, (LayerDrawable) passwordConfirmField.getBackground(), ResourceIds2.errorLayer);
        }
    }

    private void onConfirmFocusChanged(View view, final boolean hasFocus) {
        if (hasFocus) {
            RegistrationValidator.makeLayerInvisible(null, (LayerDrawable) passwordField.getBackground(), ResourceIds2.errorLayer);
            RegistrationValidator.makeLayerInvisible(null, (LayerDrawable) passwordConfirmField.getBackground(), ResourceIds2.errorLayer);
        }
    }

    /**
     * Reports the terms flag and always returns true, so terms never block submission here.
     */
    private boolean notifyTermsState() {
        callbacks.onTermsChanged(termsAccepted);
        return true;
    }


    /**
     * Rules are fetched on ApiClient's scheduler and delivered on the main thread, where they are
     * stored and rendered into the rules container. On error, showRules gets null. The Disposable
     * is kept so onStop can cancel a pending request.
     */
    private void subscribePasswordRules(final View view) {
        this.subscription = repository.getApi()
                .getPasswordValidationRules()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PasswordValidationRules>() {
                    @Override public void onNext(PasswordValidationRules passwordRules2) {
                        onRulesLoaded(passwordRules2);
                    }
                    @Override public void onComplete() { /* no-op */ }
                    @Override public void onError(Throwable e) {
                        passwordRules = null;
                        passwordValidator.showRules(passwordRules, (ViewGroup) view.findViewById(ResourceIds2.passwordRulesContainer), MiscResourceIds.passwordRuleItem);
                    }
                    private void onRulesLoaded(PasswordValidationRules passwordRules) {
                        RegistrationFragment2.this.passwordRules = passwordRules;
                        passwordValidator.showRules(passwordRules, (ViewGroup) view.findViewById(ResourceIds2.passwordRulesContainer), MiscResourceIds.passwordRuleItem);
                    }
                });
    }

    /**
     * A listener is stored only if the host implements its interface; otherwise the field stays
     * null, and updateSubmitState does nothing without validityListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof RegistrationCallbacks) {
            setCallbacks((RegistrationCallbacks)context);
        }

        if (context instanceof RegistrationReadyListener) {
            setReadyListener((RegistrationReadyListener)context);
        }

        if (context instanceof PageValidityListener) {
            setValidityListener((PageValidityListener) context);
        }
    }

    private void setCallbacks(RegistrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    private void setValidityListener(PageValidityListener validityListener) {
        this.validityListener = validityListener;
    }

    private void setReadyListener(RegistrationReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application context must be a Session, or the cast throws; dependencies are injected
        // before any view exists.
        super.onCreate(savedInstanceState);

        ((Session) getActivity().getApplicationContext()).getRepository().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(MiscResourceIds.fragmentRegistration, container, false);
    }

    /**
     * Cancels the rules request if it is still pending when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (subscription != null) {
            subscription.dispose();
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitBtn = view.findViewById(ResourceIds2.registerButton);
        nameField = (FenveriaEditText) view.findViewById(ResourceIds2.emailEditText);
        passwordField = (FenveriaEditText) view.findViewById(ResourceIds2.passwordEditText);
        passwordConfirmField = (FenveriaEditText) view.findViewById(ResourceIds2.confirmPasswordEditText);
        PasswordFieldStyler.apply(passwordField, passwordConfirmField);
        nameValidationMsg = (TextView) view.findViewById(ResourceIds2.emailErrorText);
        FenveriaSwitch termsSwitch = (FenveriaSwitch) view.findViewById(ResourceIds2.termsSwitch);

        // Every error layer starts hidden, so the form opens without error marks.
        LayerDrawable nameErrorDrawable = (LayerDrawable)nameField.getBackground();
        RegistrationValidator.makeLayerInvisible(nameValidationMsg, nameErrorDrawable, ResourceIds2.errorLayer);
        RegistrationValidator.makeLayerInvisible(null, (LayerDrawable) passwordField.getBackground(), ResourceIds2.errorLayer);
        RegistrationValidator.makeLayerInvisible(null, (LayerDrawable) passwordConfirmField.getBackground(), ResourceIds2.errorLayer);

        emailOptInSwitch = (SwitchCompat) view.findViewById(ResourceIds2.emailOptInSwitch);
        smsOptInSwitch = (SwitchCompat) view.findViewById(ResourceIds2.smsOptInSwitch);
        pushOptInSwitch = (SwitchCompat) view.findViewById(ResourceIds2.pushOptInSwitch);

        // Sets the submit state before any text has been entered.
        updateSubmitState();

        // With the terms switch disabled, the whole disclaimer layout is hidden and termsAccepted
        // stays false.
        if (AppSettings.isTermsSwitchEnabled()) {
            termsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTermsCheckedChanged(buttonView, isChecked));
        } else {
            View disclaimerLayout = view.findViewById(ResourceIds2.disclaimerLayout);
            disclaimerLayout.setVisibility(View.GONE);
        }

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameInput = s.toString();
                updateSubmitState();
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        nameField.setOnFocusChangeListener(this::onNameFocusChanged);
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordInput = s.toString();
                updateSubmitState();
            }
            @Override public void afterTextChanged(Editable s) {

            }
        });
        passwordField.setOnFocusChangeListener(this::onPasswordFocusChanged);
        passwordConfirmField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Typing in the confirmation clears the error layers of both password fields before
            // the new value is cached.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                LayerDrawable passwordErrorDrawable = (LayerDrawable) passwordField.getBackground();
                RegistrationValidator.makeLayerInvisible(null, passwordErrorDrawable, ResourceIds2.errorLayer);
                LayerDrawable confirmPassErrorDrawable = (LayerDrawable) passwordConfirmField.getBackground();
                RegistrationValidator.makeLayerInvisible(null, confirmPassErrorDrawable, ResourceIds2.errorLayer);

                passwordConfirmInput = s.toString();
                updateSubmitState();
            }
            @Override public void afterTextChanged(Editable s) {

            }
        });
        passwordConfirmField.setOnFocusChangeListener(this::onConfirmFocusChanged);
        passwordConfirmField.setOnEditorActionListener(this::onEditorAction);

        subscribePasswordRules(view);
    }

    /**
     * Checks only that the three fields are non-empty; format and rule checks wait for the submit
     * click. Subclasses can add conditions.
     */
    protected boolean isFormComplete() {
        return !CommonUtils.isNullOrEmptyText(nameInput) && !CommonUtils.isNullOrEmptyText(passwordInput) && !CommonUtils.isNullOrEmptyText(passwordConfirmInput);
    }

    /**
     * Does nothing before onViewCreated binds submitBtn, or when the host has no
     * PageValidityListener. Example: filling the last empty field flips completeness from false to
     * true, so the listener hears true once and the button is activated, wired and enabled; later
     * keystrokes redo the button setup but report nothing.
     */
    public void updateSubmitState() {
        if (submitBtn != null && validityListener != null) {
            final boolean globalValidity = isFormComplete();
            if (globalValidity != lastGlobalValidity) {
                validityListener.onPageValidityChanged(getTag(), globalValidity);
                lastGlobalValidity = globalValidity;
            }
            if (globalValidity) {
                submitBtn.setActivated(true);
                submitBtn.setOnClickListener(submitClickListener);
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setActivated(false);
                submitBtn.setOnClickListener(null);
                submitBtn.setEnabled(false);
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            final String defaultOpenScreen = TrackerApplication.getInstance2().getString(ResourceIds.registrationScreenTitle);
            TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.ofRootActivityNameAndTitle(defaultOpenScreen, defaultOpenScreen));
        }
        if (validityListener != null) {
            boolean validity = isFormComplete();
            validityListener.onPageValidityChanged(getTag(), validity);
        }
    }

    /**
     * Null before onViewCreated binds the view.
     */
    public EditText getNameField() {
        return nameField;
    }
}
