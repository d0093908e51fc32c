package com.ralnoto.tracker.legacy.features.phoneverification;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;
import com.ralnoto.tracker.legacy.model.beans.mfa.Profile;
import com.ralnoto.tracker.legacy.model.events.PhoneVerificationSuccessStickyEvent;
import com.ralnoto.tracker.legacy.network.service.ProfileService;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import app.async.AndroidSchedulers;
import app.core.AppSettings;
import app.core.TrackerApplication;

import io.reactivex.Observable;

/**
 * The phone verification step (what ScreenLauncherWithExtras opens): the user enters or changes the
 * phone number, the platform texts a code to it, and the user enters that code (or has it sent
 * again). Extras: PROFILE_DATA_KEY (the profile whose phone is shown), IS_REGISTRATION (true unless
 * given: a verified phone is reported to the registration with PhoneVerificationSuccessStickyEvent)
 * and STARTED_FROM_SETTINGS_INTENT_KEY (a verified phone goes back to the settings). Started at
 * sign-in or start (IS_REGISTRATION false), a verified phone goes on into the app as
 * StartActivity's routeAfterAccount does.
 */
public class PhoneVerificationActivity extends BaseAccountAuthActivity {

    private View rootView;
    private EditText callingCodeEt;
    private EditText phoneEt;
    private EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        rootView = findViewById(R.id.phone_verification_root);
        callingCodeEt = findViewById(R.id.phone_verification_calling_code_et);
        phoneEt = findViewById(R.id.phone_verification_phone_et);
        codeEt = findViewById(R.id.phone_verification_code_et);
        Profile profile = getIntent().getParcelableExtra("PROFILE_DATA_KEY");
        if (profile != null) {
            callingCodeEt.setText(profile.getCountryCallingCode());
            phoneEt.setText(profile.getPhoneNumber());
        }
        findViewById(R.id.phone_verification_send_btn).setOnClickListener(this::onSendClicked);
        findViewById(R.id.phone_verification_verify_btn).setOnClickListener(this::onVerifyClicked);
        findViewById(R.id.phone_verification_resend_btn).setOnClickListener(this::onResendClicked);
    }

    private void onSendClicked(View view) {
        call(ProfileService.getInstance().addPhoneNumber(phoneEt.getText().toString().trim(),
                callingCodeEt.getText().toString().trim()), this::onCodeSent, this::onSendClicked);
    }

    private void onResendClicked(View view) {
        call(ProfileService.getInstance().resendPhoneVerificationCode(phoneEt.getText().toString().trim()),
                this::onCodeSent, this::onResendClicked);
    }

    private void onVerifyClicked(View view) {
        call(ProfileService.getInstance().postPhoneVerificationCode(codeEt.getText().toString().trim()),
                this::onVerified, this::onVerifyClicked);
    }

    private void call(Observable<Profile> request, io.reactivex.functions.Consumer<Profile> onDone,
                      View.OnClickListener retry) {
        disposables.add(request
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onDone, e -> ErrorUtils.handleOtpError(this, rootView, e, null, retry)));
    }

    private void onCodeSent(Profile profile) {
        ToastUtils.showToast(this, R.string.phone_verification_code_sent);
    }

    private void onVerified(Profile profile) {
        if (getIntent().getBooleanExtra("STARTED_FROM_SETTINGS_INTENT_KEY", false)) {
            setResult(RESULT_OK);
            finish();
        } else if (getIntent().getBooleanExtra("IS_REGISTRATION", true)) {
            de.greenrobot.event.EventBus.getDefault().postSticky(new PhoneVerificationSuccessStickyEvent());
            finish();
        } else if ((AppSettings.isAthleteMode() && !TrackerApplication.getInstance().getSettings().hasAthleteProfiles())
                || (!AppSettings.isAthleteMode() && !TrackerApplication.getInstance().getSettings().hasUserProfiles())) {
            // as StartActivity's routeAfterAccount: without stored profiles the login flow runs again
            startLoginFlow(false);
        } else {
            loadBrandingFinally();
        }
    }

    @Override
    protected void onAuthResult(boolean success) {
    }

    @Override
    protected String getPrimaryId() {
        return null;
    }

    @Override
    protected String getAccountName() {
        return null;
    }

    @Override
    protected View getRootView() {
        return rootView;
    }
}
