/*
 * Login screen: it collects an email and a password, asks for terms agreement in one of four modes
 * chosen by AppSettings, and enables the login button only when both fields are filled and the
 * terms are accepted. Switch listeners and text watchers all share termsAccepted and password, and
 * each one calls updateLoginButton to re-check them. A valid login calls startAccountFlow, then
 * onAuthResult runs AccountTokenTask, which fetches a token in the background and either loads
 * branding or shows an error. A separate forgot-password link fetches the API root and opens a
 * reset URL in the browser.
 */
package com.ralnoto.tracker.legacy.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import analytics.events.ScreenEvent;

import agreement.AccountHelper;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.network3.ApiClient;

import email.BrowserUtils;

import markdown.HtmlRenderer;
import markdown.UnderlinedMarkdownSpan;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class LoginActivity extends BaseAccountAuthActivity {

    @BindView(5409)
    RelativeLayout rootView;

    @BindView(5410)
    ScrollView scrollView;

    @BindView(6069)
    SwitchCompat termsOfUseSwitch;

    @BindView(5065)
    EditText email;

    @BindView(5158)
    TextView forgetPwdView;

    @BindView(5637)
    EditText passwordEditText;

    @BindView(6291)
    TextView termsOfUseTextView;

    @BindView(6067)
    View termsOfUseDefaultContainer;

    @BindView(6068)
    View termsOfUseIrishLifeContainer;

    @BindView(5277)
    TextView ilTermsOfUseLabel;

    @BindView(5276)
    TextView ilTermsOfUseBottomLabel;

    @BindView(5275)
    SwitchCompat iLtermsSwitch;

    @BindView(5408)
    Button loginBtn;


    /**
     * The terms switch that validateInput focuses when the terms are not accepted. It stays null
     * in the alternate-terms and no-terms modes, so no focus move happens there.
     */
    private View focusView;
    /**
     * Trimmed copy of the password field, refreshed on each updateLoginButton call. getAccountName
     * returns it.
     */
    private String password = null;
    /**
     * In the no-terms mode setupViews sets it to true. Otherwise only the switch listeners change
     * it.
     */
    private boolean termsAccepted;
    private AccountTokenTask tokenTask;
    private Unbinder unbinder;
    /**
     * A single listener instance, attached when the button is enabled and removed when it is
     * disabled.
     */
    private final View.OnClickListener loginClickListener = (view) -> onLoginClick(view);

    private void focusTermsView() {
        focusView.requestFocus();
    }

    /**
     * The password field is cleared only after startAccountFlow is called. The clear fires the
     * text watcher, which resets password to "" and disables the button again.
     */
    private void onLoginClick(View v) {
        if (validateInput()) {
            startAccountFlow(true);
            passwordEditText.setText("");
        }
    }

    /**
     * Listener for the terms switch in the dual mode. Acceptance needs both switches on: terms on
     * with data protection off gives false.
     */
    private void onTermsCheckedChanged(SwitchCompat iLtermsSwitch, CompoundButton compoundButton, boolean isChecked) {
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        termsAccepted = isChecked && iLtermsSwitch.isChecked();
        updateLoginButton();
    }

    /**
     * Listener for the data protection switch in the dual mode. The keyboard action becomes DONE
     * only while this switch is checked.
     */
    private void onSecondTermsCheckedChanged(SwitchCompat termsOfUseSwitch, CompoundButton compoundButton, boolean isChecked) {
        passwordEditText.setImeOptions(isChecked ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        termsAccepted = isChecked && termsOfUseSwitch.isChecked();
        updateLoginButton();
    }

    private void onTermsSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        passwordEditText.setImeOptions(isChecked ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        termsAccepted = isChecked;
        updateLoginButton();
    }

    /**
     * These views are looked up with findViewById rather than bound. Each listener captures the
     * other switch so it can require both.
     */
    private void setupDualTerms() {
        termsOfUseDefaultContainer.setVisibility(View.GONE);
        termsOfUseIrishLifeContainer.setVisibility(View.GONE);
        TextView textTermsView = (TextView) findViewById(ResourceIds2.terms_text);
        SwitchCompat termsSwitch = (SwitchCompat) findViewById(ResourceIds2.terms_switch);
        TextView dataProtectionView = (TextView) findViewById(ResourceIds2.data_protection_text);
        SwitchCompat dataprotectionSwitch = (SwitchCompat) findViewById(ResourceIds2.data_protection_switch);
        findViewById(ResourceIds2.dual_terms_container).setVisibility(View.VISIBLE);
        HtmlRenderer.setMarkdownTextWithSpan(textTermsView, getString(ResourceIds.terms_of_use_text), new UnderlinedMarkdownSpan());
        HtmlRenderer.setMarkdownTextWithSpan(dataProtectionView, getString(ResourceIds.data_protection_text), new UnderlinedMarkdownSpan());
        termsSwitch.setOnCheckedChangeListener((button, checked) -> onTermsCheckedChanged(dataprotectionSwitch, button, checked));
        dataprotectionSwitch.setOnCheckedChangeListener((button, checked) -> onSecondTermsCheckedChanged(termsSwitch, button, checked));
        focusView = termsSwitch;
    }

    private void setupSingleTerms() {
        termsOfUseDefaultContainer.setVisibility(View.VISIBLE);
        termsOfUseIrishLifeContainer.setVisibility(View.GONE);
        HtmlRenderer.setMarkdownTextWithSpan(termsOfUseTextView, getString(ResourceIds.terms_of_use_default_text), new UnderlinedMarkdownSpan());
        termsOfUseSwitch.setOnCheckedChangeListener((button, checked) -> onTermsSwitchChanged(button, checked));
        focusView = termsOfUseSwitch;
    }

    /**
     * Root name and screen title are set on the inherited trackingState before the event is
     * logged.
     */
    private void trackScreenCreated() {
        trackingState.setRootActivityName(getString(ResourceIds.login_screen_name));
        trackingState.setScreenTitle(getString(ResourceIds.login_screen_name));
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.LOGIN_SCREEN_CREATED, trackingState);
    }

    private void applyBackground() {
        // Only when the theme attribute resolves to a drawable are the light status bar and the
        // background applied.
        Drawable background = BrandingHelper.getAttrDrawable(this, AttrIds.login_background);

        if (background != null) {
            ViewUtils.setLightStatusBar(this);
            ViewCompat.setBackground(rootView, background);
        }
    }

    /**
     * Runs on every email, password and terms change. When disabled, the button also loses its
     * click listener, so a disabled button cannot start a login.
     */
    private void updateLoginButton() {
        password = passwordEditText.getText().toString().trim();
        if (CommonUtils.isNullOrEmptyText(getPrimaryId()) || CommonUtils.isNullOrEmptyText(getAccountName()) || !termsAccepted) {
            loginBtn.setActivated(false);
            loginBtn.setEnabled(false);
            loginBtn.setOnClickListener(null);
        } else {
            loginBtn.setActivated(true);
            loginBtn.setEnabled(true);
            loginBtn.setOnClickListener(loginClickListener);
        }
    }

    /**
     * Picks one of four modes: alternate terms, dual switches, single switch, or no agreement with
     * the terms treated as accepted. After the branch, the keyboard action is set to NEXT in every
     * mode until a switch listener changes it.
     */
    private void setupViews() {
        if (AppSettings.isTermsAgreementRequired()) {
            if (AppSettings.usesAlternateTerms()) {

                termsOfUseDefaultContainer.setVisibility(View.GONE);
                termsOfUseIrishLifeContainer.setVisibility(View.VISIBLE);
                HtmlRenderer.setMarkdownTextWithSpan(ilTermsOfUseLabel, getString(ResourceIds.alternate_terms_label), new UnderlinedMarkdownSpan());
                HtmlRenderer.setMarkdownTextWithSpan(ilTermsOfUseBottomLabel, getString(ResourceIds.alternate_terms_bottom_label), new UnderlinedMarkdownSpan());
                iLtermsSwitch.setOnCheckedChangeListener((button, checked) -> onAlternateTermsChanged(button, checked));
            } else {
                if (AppSettings.usesDualTerms()) {
                    setupDualTerms();

                } else {
                    setupSingleTerms();
                }
            }

        } else {
            termsOfUseDefaultContainer.setVisibility(View.GONE);
            termsOfUseIrishLifeContainer.setVisibility(View.GONE);
            passwordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            termsAccepted = true;
        }

        passwordEditText.setSingleLine();
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEditText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        // An email already filled from registration data moves the focus straight to the password
        // field.
        if (!TextUtils.isEmpty(getPrimaryId())) {
            passwordEditText.requestFocus();
        }

        if (AppSettings.isPasswordResetEnabled()) {
            forgetPwdView.setVisibility(View.VISIBLE);
            forgetPwdView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Both watchers re-check the button state on every text change.
        email.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateLoginButton();
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateLoginButton();
            }
        });

        RegistrationValidator.makeLayerInvisible(null, passwordEditText.getBackground(), ResourceIds2.background_layer);
        RegistrationValidator.makeLayerInvisible(null, email.getBackground(), ResourceIds2.background_layer);
        // Sets the initial button state from any email filled in before setupViews ran.
        updateLoginButton();
        applyBackground();
    }

    /**
     * Checks run in order (email, password, terms), and the first failure gets focus. For terms,
     * the keyboard is hidden and focus moves to the switch 200 ms later.
     */
    private boolean validateInput() {
        if (CommonUtils.isNullOrEmptyText(getPrimaryId())) {
            email.requestFocus();
            return false;
        } else if (CommonUtils.isNullOrEmptyText(getAccountName())) {
            passwordEditText.requestFocus();
            return false;
        } else if (!termsAccepted) {
            ViewUtils.hideSoftKeyboard(getCurrentFocus());
            if (focusView != null) {
                focusView.postDelayed(() -> focusTermsView(), 200);
            }
            return false;
        } else {
            return true;
        }
    }

    private void onAlternateTermsChanged(CompoundButton compoundButton, boolean isChecked) {
        passwordEditText.setImeOptions(isChecked ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        termsAccepted = isChecked;
        updateLoginButton();
    }

    private void hideKeyboard() {
        ViewUtils.hideSoftKeyboard(getCurrentFocus());
    }

    /**
     * For search, done and next, a valid form re-enables the button and calls onCancel. The
     * keyboard is hidden in every case, and the event is consumed. Any other action only refreshes
     * the button and returns false, so default handling goes on.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            if (validateInput()) {
                loginBtn.setActivated(true);
                loginBtn.setEnabled(true);
                loginBtn.setOnClickListener(loginClickListener);
                onCancel();
            }
            passwordEditText.post(() -> hideKeyboard());
            return true;
        }
        updateLoginButton();

        return false;
    }

    /**
     * Starts a new AccountTokenTask whatever the success flag is. The task's own checks decide
     * between continuing and showing an error. It is kept so onDestroy can cancel it.
     */
    @Override
    protected void onAuthResult(boolean success) {
        tokenTask = new AccountTokenTask();
        tokenTask.execute(new Void[0]);
    }

    /**
     * Shows progress, fetches the API root off the main thread and handles the result on the main
     * thread. Success opens the reset URL built from the root links. An error dismisses progress
     * and shows a generic error.
     */
    @OnClick(5158)
    void forgetPwdViewClick() {
        DialogHelper.getInstance().showProgressIfNeeded(this);

        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().createTokenService().fetchRootObservable(2)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleRootResult((RootResult) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        ErrorUtils.handleGenericError(e, rootView, null);
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleRootResult(RootResult result) {
                        DialogHelper.getInstance().dismissProgress();
                        BrowserUtils.openUrl(LoginActivity.this, AppSettings.buildResetUrl(result.getLinks()).toString());
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Trimmed email text. A field holding only spaces counts as empty in the checks above.
     */
    public String getPrimaryId() {
        return email.getText().toString().trim();
    }

    public String getAccountName() {
        return password;
    }

    protected View getRootView() {
        return rootView;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Registration data is read only for request code 27468 with result code 0 and a non-null
        // intent.
        if (resultCode == 0 && requestCode == 27468 && intent != null) {
            readRegistrationData(intent);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Branding is reset and the saved theme is applied before setContentView, so the layout
        // inflates with it in place.
        BrandingHelper.resetStoredValues();
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        setContentView(MiscResourceIds.activity_login);
        // Binding must come before setupViews, which uses the bound fields.
        unbinder = ButterKnife.bind(this);
        ViewUtils.setupRootView(rootView);
        // Runs before setupViews so a filled-in email affects the focus and the first button
        // state.
        readRegistrationData(getIntent());
        setupViews();
        trackScreenCreated();
        app.core.ViewUtils.hideViews(passwordEditText);
    }

    /**
     * Unbinds the views and cancels a token task that is still running.
     */
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.applyToValue(unbinder, (binder) -> binder.unbind());
        if (tokenTask != null && !tokenTask.isCancelled()) {
            tokenTask.cancel(true);
        }
    }

    protected void onStop() {
        // Clears the password whenever the screen stops.
        passwordEditText.setText("");
        super.onStop();
    }

    /**
     * Raw AsyncTask: onPreExecute finds the account on the main thread, fetchToken runs in the
     * background, and onTokenFetched handles the result back on the main thread.
     */
    private class AccountTokenTask extends AsyncTask {
        private Account account;
        private AccountManager accountManager;

        protected String fetchToken(Void... voids) {
            // Asks the base class for the auth token of the account found in onPreExecute.
            return LoginActivity.this.getAuthToken(accountManager, account);
        }

        protected void onTokenFetched(String token) {
            // A null or empty token shows a generic error. Otherwise the referrer is recorded and
            // branding loading continues.
            if (TextUtils.isEmpty(token)) {
                DialogHelper.getInstance().dismissProgress();
                ErrorUtils.handleGenericError(null, rootView, null);
            } else {
                trackingState.setRefer(LoginActivity.this.getClass());
                loadBrandingFinally();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchToken((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onTokenFetched((String) o);
        }

        AccountTokenTask() {
        }

        @Override
        protected void onPreExecute() {
            accountManager = AccountManager.get(TrackerApplication.getInstance2());
            account = AccountHelper.findAccount(accountManager);
            // With no account, a default error is shown and the task is cancelled, so
            // onPostExecute and onTokenFetched do not run.
            if (account == null) {
                ErrorUtils.showDefaultError(rootView);
                cancel(true);
            }
        }
    }
}
