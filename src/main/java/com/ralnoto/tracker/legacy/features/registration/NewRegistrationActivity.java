/*
 * Drives a multi-page sign-up screen by collecting what each ViewPager page reports into one
 * RegistrationData, then submitting it. The pages push values through the callback methods, and
 * the pager advances through onRegistrationReady until the last page hands off to
 * goToNextOrFinish. submitRegistration saves the pending body and weight requests, validates the
 * data, and sends it through RegistrationService. On success it saves the profile and starts the
 * inherited sign-in flow, whose upload observer picks the next screen from the AppSettings flow
 * flags. The registration data and the in-progress flag survive recreation through the
 * saved-instance bundle, and sticky EventBus events are received only between onResume and
 * onPause.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import agreement.AccountHelper;

import app.core.AppSettings;
import app.R;
import app.core.TrackerApplication;

import app.di.Session;

import app.factory.ParamFactory;

import app.network3.ApiClient;

import app.scheduling.TaskScheduler;

import app.screens.RegistrationPager;
import app.screens.ScreenLauncher;
import app.screens.ScreenLauncherWithExtras;

import app.support.PostAgreementsUseCase;

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;
import com.ralnoto.tracker.legacy.auth.SessionInfo;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.greeting.GreetingActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.LocationPermissionGrantedEvent;
import com.ralnoto.tracker.legacy.model.events.PhoneVerificationSuccessStickyEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreStickyEvent;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.RegistrationWeightRequest;
import com.ralnoto.tracker.legacy.network.service.RegistrationService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.observers.DisposableObserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import retrofit2.HttpException;

public class NewRegistrationActivity extends BaseAccountAuthActivity implements RegistrationCallbacks, RegistrationReadyListener, PageValidityListener, ItemListProvider {

    private final Handler handler = new Handler();
    private Context appContext;
    /**
     * Single shared sink for every page's input; onCreate creates it only when it is still null,
     * and onRestoreInstanceState replaces it with the saved copy.
     */
    protected RegistrationData registrationData;
    private View rootView;
    protected ViewPager pager;
    protected RegistrationPageIndexView pageIndexView;
    protected RegistrationPagerAdapter pagerAdapter;
    /**
     * Kept only so onDestroy can cancel a token fetch still in flight; each onAuthResult call
     * overwrites it with a new task.
     */
    private AuthTokenTask tokenTask;
    /**
     * True from the start of a submit until it fails validation, errors, or reaches certain
     * success branches. It is saved in the bundle, and onResume and onRestoreInstanceState re-show
     * the progress dialog while it is set.
     */
    protected boolean inProgress;
    @Inject
    PostAgreementsUseCase registrationRepository;
    /**
     * Set once phone verification succeeds; it makes back press close the whole task stack instead
     * of paging back.
     */
    protected boolean phoneVerified;
    private io.reactivex.disposables.Disposable subscription;

    /**
     * Applies the branded background and the light status bar only when the theme resolves the
     * accountBackground attribute; otherwise the theme background set in onCreate stays.
     */
    private void applyBackground() {
        Drawable background = BrandingHelper.getAttrDrawable(this, R.attr.accountBackground);
        if(background != null) {
            ViewCompat.setBackground(rootView, background);
            ViewUtils.setLightStatusBar(this);
        }
    }

    /**
     * Fetches the auth token off the main thread. onPreExecute runs first and may cancel the task,
     * doInBackground calls getAuthToken, and onPostExecute routes the result through deliverToken.
     */
    private class AuthTokenTask extends AsyncTask<Void, Void, String> {
        private Account account;
        private AccountManager accountManager;

        //get access token
        protected String fetchToken(Void... nothing) {
            return getAuthToken(accountManager, account);
        }

        /**
         * An empty or null token clears the progress flag, calls restartTask and closes this
         * screen. A non-empty token starts the three inherited subscriptions, all tied to the
         * shared disposables.
         */
        protected void deliverToken(String authToken) {
            if (TextUtils.isEmpty(authToken)) {
                restartTask(NewRegistrationActivity.this);
                inProgress = false;
                finish();
            } else {
                // Only the body-weight subscription gets the upload observer, so its onNext is
                // what moves the user on to the next screen.
                subscribeBodyWeight(disposables, registrationData, createUploadObserver());
                subscribePhone(disposables, registrationData);
                subscribeProfile(disposables, registrationData);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background call; the account must exist here, or
            // there is nothing to fetch a token for.
            accountManager = AccountManager.get(appContext.getApplicationContext());
            account = AccountHelper.findAccount(accountManager);
            if(account == null) {
                // Under the AsyncTask contract a cancelled task gets onCancelled instead of
                // onPostExecute, so deliverToken is not reached on this path.
                cancel(true);
                restartTask(NewRegistrationActivity.this);
                finish();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchToken(params);
        }

        @Override
        protected void onPostExecute(String authToken) {
            deliverToken(authToken);
        }
    }

    /**
     * Builds a fresh observer on each call, so the error path can hand a new instance to the error
     * handler instead of reusing one that has already terminated.
     */
    private DisposableObserver createUploadObserver() {
        return new DisposableObserver() {
            @Override
            public void onError(Throwable e) {
                Logger2.logException(e);
                DialogHelper.getInstance().dismissProgress();
                try {
                    // The error goes to the inherited error handler with code 3, together with a
                    // new upload observer. Anything that handler throws is only logged, so onError
                    // itself never throws.
                    createErrorHandler(3, createUploadObserver()).accept(e, null);
                } catch (Exception e1) {
                    Logger2.logException(e1);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object o) {
                // On a successful upload the pending registration is cleared and an upload task is
                // scheduled before navigating, so this work happens on every branch below.
                DialogHelper.getInstance().dismissProgress();
                Toast.makeText(NewRegistrationActivity.this, getString(R.string.uploaded_body_history), Toast.LENGTH_LONG).show();
                TrackerApplication.getInstance2().getSettings().clearPendingRegistration();
                TaskScheduler.schedule(NewRegistrationActivity.this, ParamFactory.create("UPLOAD_BODY_TASK"));
                // Branch order matters: the combined legacy checks come before the single-flag
                // checks. For example, with the legacy and healthscore flags both set, screen 2
                // opens and this activity stays alive with its flags reset, and the plain
                // healthscore branch is never reached.
                if(AppSettings.isLegacyFlow() && AppSettings.isLauncherFlow()) {
                    ScreenLauncherWithExtras.open(NewRegistrationActivity.this, 3);
                    finish();
                } else if(AppSettings.isLegacyFlow() && AppSettings.isHealthscoreFlow()) {
                    ScreenLauncherWithExtras.open(NewRegistrationActivity.this, 2);
                    phoneVerified = false;
                    inProgress = false;
                } else if(AppSettings.isLegacyFlow()) {
                    ScreenLauncherWithExtras.open(NewRegistrationActivity.this, getAccountType());
                    finish();
                } else if(AppSettings.isLauncherFlow()) {
                    ScreenLauncher.open(NewRegistrationActivity.this,getAccountType());
                    finish();
                } else if(AppSettings.isHealthscoreFlow()) {
                    inProgress = false;
                    de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshHealthscoreStickyEvent());
                    onRegistrationReady();
                } else if(AppSettings.isGreetingFlow()) {
                    openGreeting();
                } else if(AppSettings.isOrgCheckFlow()) {
                    checkOrgEmployees(true);
                } else {
                    finishWithResult();
                }
            }
        };
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    protected BodyRequest buildBodyRequest() {
        return newBodyRequestBuilder().build();
    }

    /**
     * Same as buildBodyRequest, but stamped with the current moment as an ISO-8601 UTC string.
     */
    protected BodyRequest buildBodyRequestWithTime() {
        BodyRequest.BodyRequestBuilder builder = newBodyRequestBuilder();
        String timeUtcIso8601 = DateUtils2.toIsoUtcString(Calendar.getInstance().getTime());
        builder.setTime(timeUtcIso8601);
        return builder.build();
    }

    /**
     * Shared base for both body-request variants. Birthday, height and app title are always set,
     * while sex is set only when a gender was chosen, so a null gender leaves it unset.
     */
    protected BodyRequest.BodyRequestBuilder newBodyRequestBuilder() {
        BodyRequest.BodyRequestBuilder builder = new BodyRequest.BodyRequestBuilder();
        builder.setDateOfBirth(registrationData.getBirthday());
        builder.setHeight(registrationData.getHeight());
        if (registrationData.getGender() != null) {
            builder.setSex(registrationData.getGender().getValue());
        }
        builder.source(AppUtils.getAppTitle());
        return builder;
    }

    protected RegistrationWeightRequest buildWeightRequest() {
        return newWeightRequestBuilder().build();
    }

    /**
     * Weight request stamped with the current time as an ISO-8601 UTC string; buildWeightRequest
     * leaves the time out.
     */
    protected RegistrationWeightRequest buildWeightRequestWithTime() {
        return newWeightRequestBuilder().time(DateUtils2.toIsoUtcString(Calendar.getInstance().getTime()))
                .build();
    }

    protected RegistrationWeightRequest.Builder newWeightRequestBuilder() {
        RegistrationWeightRequest.Builder builder = new RegistrationWeightRequest.Builder();
        builder.mass(registrationData.getWeight());
        builder.source(AppUtils.getAppTitle());
        return builder;
    }

    @Override
    protected String getPrimaryId() {
        return registrationData.getEmail();
    }

    @Override
    protected String getAccountName() {
        return registrationData.getProvince();
    }

    protected int getLayoutResId() {
        return R.layout.activity_settings_register_pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Session) getApplicationContext()).getRepository().inject(this);

        // The field is always null on a fresh instance. After recreation, onRestoreInstanceState
        // runs after onCreate and replaces this object with the saved copy, brivafen included.
        if (registrationData == null) {
            registrationData = new RegistrationData();
            registrationData.setBrivafen(getIntent().getParcelableArrayListExtra("brivafen"));
        }
        BrandingHelper.getInstance(this);
        BrandingHelper.applyActivityTheme(this);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySystemBarColors(this);
        BrandingHelper.applyBrandColors(this, R.attr.colorPrimaryDarkBase);

        appContext = this;

        setContentView(getLayoutResId());
        rootView = findViewById(R.id.root_view);

        pager = findViewById(R.id.pager);
        pageIndexView = findViewById(R.id.page_index_view);
        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // Keeping every page off-screen-alive means no page is destroyed while the user swipes, so
        // their views and fragment state stay in place until submit.
        pager.setOffscreenPageLimit(getPageCount());

        ViewUtils.applyThemeBackground(rootView);
        applyBackground();
    }

    protected int getPageCount() {
        return pagerAdapter.getCount();
    }

    protected RegistrationPagerAdapter createPagerAdapter() {
        return new RegistrationPagerAdapter(getSupportFragmentManager(), RegistrationPager.create());
    }

    @Override
    protected void onAuthResult(boolean fetched) {
        // The fetched flag is ignored; every auth result starts a new token task and replaces the
        // reference onDestroy cancels.
        tokenTask = new AuthTokenTask();
        tokenTask.execute();
    }

    @Override
    public void onEmailChanged(String email) {
        registrationData.getName().setLastName(email);
    }

    @Override
    public void onAddressChanged(String firstName) {
        registrationData.getName().setFirstName(firstName);
    }

    @Override
    public void onNicknameChanged(String nickname) {
        registrationData.setPhone(nickname);
    }

    @Override
    public void onPhoneChanged(String phone) {
        registrationData.setNickname(phone);
    }

    @Override
    public void onPasswordChanged(String password) {
        registrationData.setProvince(password);
    }

    @Override
    public void showError(String username) {
        registrationData.setEmail(username);
    }

    @Override
    public void onPlaceSelected(String birthday, double height, double weight, RegistrationData.Gender gender, String timezone) {
        registrationData.setBirthday(birthday);
        registrationData.setHeight(height);
        registrationData.setWeight(weight);
        registrationData.setGender(gender);
        registrationData.setTimezone(timezone);
    }

    @Override
    public void onTermsChanged(boolean selected) {
        // The value stored here is read back through isActive in submitRegistration2 to decide
        // whether the email is saved as the mail subscription.
        registrationData.setActive(selected);
    }

    @Override
    public void onLocationFound(String country, String province, Location location) {
        registrationData.setCountry(country);
        registrationData.setCity(province);
        // Converts the platform Location into the model bean with only latitude and longitude; a
        // null location clears any earlier value rather than keeping it.
        if(location != null) {
            com.ralnoto.tracker.legacy.model.beans.Location loc = new com.ralnoto.tracker.legacy.model.beans.Location();
            loc.setLat(location.getLatitude());
            loc.setLng(location.getLongitude());
            registrationData.setLocation(loc);
        } else {
            registrationData.setLocation(null);
        }

    }

    @Override
    public void onCityChanged(String city) {
        registrationData.setCounty(city);
    }

    @Override
    public void setLocationRequired(boolean required) {
        registrationData.setSubscribed(required);
    }

    @Override
    public void onOptInChanged(boolean optIn) {
        registrationData.setNotificationsEnabled(optIn);
    }

    @Override
    public void onRegistrationReady() {
        // Advances one page, or finishes after the last one. For example, with 4 pages at index 3,
        // next is 4, which is not below 4, so goToNextOrFinish runs.
        int nextPagePosition = pager.getCurrentItem() + 1;
        if (nextPagePosition < pagerAdapter.getCount()) {
            pager.setCurrentItem(nextPagePosition);
            hideKeyboard();
        } else {
            goToNextOrFinish();
        }
    }

    protected void goToNextOrFinish() {
        // Only the healthscore flow does anything after the last page; in every other flow this
        // call has no effect.
        if (AppSettings.isHealthscoreFlow()) {
            loadBrandingFinally();
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token, so with no focused view the keyboard is
        // left as it is.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onPageValidityChanged(String pageId, boolean isValid) {
        int pagePosition = pagerAdapter.indexOfPage(pageId);
        // The range check ignores page ids the adapter does not know, such as a negative index,
        // and anything past the page count.
        if (pagePosition >= 0 && pagePosition < pagerAdapter.getCount()) {
            pageIndexView.setPageSelected(pagePosition, isValid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling interrupts a token fetch that outlives the screen, and removing all handler
        // messages drops any pending callbacks that would touch a finished activity.
        if (tokenTask != null && !tokenTask.isCancelled()) {
            tokenTask.cancel(true);
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void onEventMainThread(PhoneVerificationSuccessStickyEvent event) {
        if (event != null) {
            // Removing the sticky event stops it from being delivered again at the next
            // registerSticky in onResume, which would re-run this handler.
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
            de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshHealthscoreStickyEvent());
            phoneVerified = true;
            // Marks verification before advancing, so any back press from here on closes the whole
            // task stack.
            onRegistrationReady();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registerSticky in onResume; sticky events posted while
        // paused are delivered on the next resume.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The location-requested flag is reset for every permission result, whatever the request
        // code or outcome.
        TrackerApplication.getInstance2().getSettings().setLocationRequested(Boolean.FALSE);
        // The event is posted only for the fine-location request and only when at least one
        // permission in the result was granted.
        if (PermissionUtils.isFineLocationRequest(requestCode) && PermissionUtils.anyGranted(grantResults)) {
            de.greenrobot.event.EventBus.getDefault().postSticky(new LocationPermissionGrantedEvent());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This replaces the object onCreate built, so the restored copy, and not one rebuilt from
        // the intent, holds the user's input.
        registrationData = getRegistrationDataFromBundle(savedInstanceState);
        inProgress = savedInstanceState.getBoolean("REGISTRATION_PROGRESS_KEY");
        // Restores the blocking progress dialog if a submit was running when the activity was
        // destroyed.
        if (inProgress) {
            DialogHelper.getInstance().showProgressIfNeeded(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard prevents a double registration if onResume runs without a matching onPause;
        // registerSticky also delivers pending sticky events right away.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }

        if (inProgress) {
            DialogHelper.getInstance().showProgressIfNeeded(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys must match the ones read in getRegistrationDataFromBundle and
        // onRestoreInstanceState.
        outState.putParcelable("REGISTRATION_DATA_KEY", registrationData);
        outState.putBoolean("REGISTRATION_PROGRESS_KEY", inProgress);
    }

    public static RegistrationData getRegistrationDataFromBundle(Bundle bundle) {
        // A null bundle yields null rather than an empty RegistrationData.
        if (bundle == null) {
            return null;
        }
        return bundle.getParcelable("REGISTRATION_DATA_KEY");
    }

    public static void startWithCode(Context context, String accessCode, List brivafen) {
        Intent intent = new Intent(context, NewRegistrationActivity.class);
        intent.putExtra("code", accessCode);
        // The list is copied into an ArrayList for the parcelable extra, so brivafen must not be
        // null, because the ArrayList copy constructor throws on null.
        intent.putParcelableArrayListExtra("brivafen", new ArrayList<>(brivafen));
        context.startActivity(intent);
    }

    @Override
    protected void signIn(String email, String password, SessionInfo sessionInfo, boolean orgEmployees) {
        // The session is stored before the agreements are posted, so it is kept even if posting
        // fails.
        AccountHelper.storeSession(email, password, sessionInfo);
        // The global loading flag is set on subscribe and cleared in doFinally, so it is reset
        // after both success and error. Both outcomes continue to startLoginFlow.
        disposables.add(createRegistrationObservable()
                .doOnSubscribe(NewRegistrationActivity::showLoading)
                .doFinally(NewRegistrationActivity::hideLoading)
                .subscribe(() -> completeRequest(orgEmployees),
                        throwable -> handleError(orgEmployees, throwable)));
    }

    private static void showLoading(io.reactivex.disposables.Disposable disposable) {
        TrackerApplication.getInstance2().getSettings().setLoading(true);
    }

    private static void hideLoading() {
        TrackerApplication.getInstance2().getSettings().setLoading(false);
    }

    private void completeRequest(boolean orgEmployees) {
        startLoginFlow(orgEmployees);
    }

    /**
     * A failed agreements post is only logged; login still continues, so agreements are not a hard
     * requirement for signing in.
     */
    private void handleError(boolean orgEmployees, Throwable throwable) {
        Logger2.logException(throwable);
        startLoginFlow(orgEmployees);
    }

    @Override
    public void submitRegistration() {
        // When an account already exists, its data is cleared and it is marked ready before the
        // new registration; both branches then start the same registration.
        Account account = AccountHelper.findAccount(AccountManager.get(this));
        if (account != null) {
            AccountHelper.clearAccountData();
            AccountHelper.markAccountReady();
            startRegistration();
        } else {
            startRegistration();
        }
    }

    /**
     * The field holds only the latest registration subscription, and the previous one is handed to
     * disposables.remove before being replaced. This is why retries can call this method repeatedly.
     */
    private void startRegistration() {
        DialogHelper.getInstance().showProgressIfNeeded(this);
        if (subscription != null) {
            disposables.remove(subscription);
        }
        subscription = submitRegistration2();
        disposables.add(subscription);
    }

    protected io.reactivex.disposables.Disposable submitRegistration2() {
        inProgress = true;
        // The body and weight requests are saved before validation, so even a submit that fails
        // validation leaves them stored.
        TrackerApplication.getInstance2().getSettings().saveRegistrationRequests(
                buildBodyRequest(), buildWeightRequest());
        // The email is stored as the mail subscription only when the active flag is set; otherwise
        // null is stored, which replaces any earlier value.
        TrackerApplication.getInstance2().getSettings().setRegistrationMailSubscription(registrationData.isActive() ? registrationData.getEmail() : null);
        // Failed validation resets the progress state and asks each submit fragment to refresh its
        // button state. It then returns an empty Disposable, so startRegistration still has
        // something to track and remove.
        if (!registrationData.hasAllFlagsSet()) {
            DialogHelper.getInstance().showMessage(this, getString(R.string.error_title), getString(R.string.register_validation_error));
            DialogHelper.getInstance().dismissProgress();
            inProgress = false;
            for (Fragment fragment : pagerAdapter.getFragments()) {
                if (fragment instanceof RegistrationFragment2) {
                    ((RegistrationFragment2) fragment).updateSubmitState();
                }
            }
            return io.reactivex.disposables.Disposables.empty();
        }
        // The encoded code is stored in the language field only once, so a later resubmit keeps
        // the already encoded value.
        if (TextUtils.isEmpty(registrationData.getLanguage())) {
            registrationData.setLanguage(getEncodedCode());
        }
        // The request runs through the shared async transformer, and its callbacks below touch
        // views and dialogs, so they rely on that transformer delivering results on the main
        // thread.
        return RegistrationService.register(registrationData)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    @Override
                    public void onError(Throwable t) {
                        // Progress is cleared and the submit buttons are refreshed before any
                        // message appears, so the user can resubmit while the error is on screen.
                        inProgress = false;
                        Logger2.logException(t);
                        for (Fragment fragment : pagerAdapter.getFragments()) {
                            if (fragment instanceof RegistrationFragment2) {
                                ((RegistrationFragment2) fragment).updateSubmitState();
                            }
                        }
                        DialogHelper.getInstance().dismissProgress();

                        // The return value of showOfflineRetry picks the branch: false leads to
                        // the status-specific handling below, and true leads to the generic upload
                        // snackbar. Every retry action re-enters submitRegistration, which repeats
                        // the account check and replaces the subscription.
                        if (!ErrorUtils.showOfflineRetry(rootView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitRegistration();
                            }
                        })) {
                            // HTTP 409 shows the taken-profile message and moves focus to the name
                            // field of each submit fragment.
                            if (t instanceof HttpException && ((HttpException) t).code() == 409) {
                                DialogHelper.getInstance().showMessage(
                                        NewRegistrationActivity.this,
                                        NewRegistrationActivity.this.getString(R.string.error_title),
                                        NewRegistrationActivity.this.getString(R.string.profile_is_taken));
                                for (Fragment fragment : pagerAdapter.getFragments()) {
                                    if (fragment instanceof RegistrationFragment2) {
                                        ((RegistrationFragment2) fragment).getNameField().requestFocus();
                                    }
                                }
                            } else if (ErrorUtils.isBadPassword(t)) {
                                String errorText = ErrorUtils.getPasswordErrors(appContext, t);
                                // If the password errors cannot be turned into text, the generic
                                // retry error is shown instead of an empty dialog.
                                if (!TextUtils.isEmpty(errorText)) {
                                    DialogHelper.getInstance().showMessage(
                                            NewRegistrationActivity.this,
                                            NewRegistrationActivity.this.getString(R.string.error_title), errorText);
                                } else {
                                    ErrorUtils.showDefaultErrorWithRetry(t, rootView, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            submitRegistration();
                                        }
                                    });
                                }
                            } else {
                                ErrorUtils.showDefaultErrorWithRetry(t, rootView, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitRegistration();
                                    }
                                });
                            }
                        } else {
                            SnackbarHelper.showActionSnackbar(
                                    rootView,
                                    NewRegistrationActivity.this.getBaseContext().getResources().getString(R.string.upload_err_msg),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            submitRegistration();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onNext(UserProfileResult response) {
                        // The X retrofit is reset before anything else once registration succeeds.
                        ApiClient.getInstance().setXRetrofit(null);

                        DataRepository.saveModels(DataRepository.userProfileCallable(response));
                        // The pending flag is cleared and the profile is marked complete before
                        // sign-in starts, so sign-in sees a finished registration.
                        TrackerApplication.getInstance2().getSettings().setRegistrationPending(false);
                        TrackerApplication.getInstance2().getSettings().setProfileComplete(true);
                        // Signs in with an error handler built from code 2 and a fresh upload
                        // observer, whose onNext then chooses the next screen.
                        signInFlow(createErrorHandler(2, createUploadObserver()), false, true);
                    }
                });
    }

    public String getEncodedCode() {
        // Source order: a non-empty language field first, then the coupon code in the healthscore
        // flow, otherwise the intent's access code. submitRegistration2 calls this only when the
        // language is empty, so there the first source is never used.
        String code = !TextUtils.isEmpty(registrationData.getLanguage()) ? registrationData.getLanguage() :
                AppSettings.isHealthscoreFlow() ? getCouponCode() : getAccessCode();
        if (TextUtils.isEmpty(code)) {
            return null;
        } else {
            // Encodes the UTF-8 bytes as Base64 without line breaks; for example, the code "abc"
            // (bytes 0x61 0x62 0x63) becomes "YWJj".
            byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
    }

    private String getAccessCode() {
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("code"))) {
            Logger2.logErrorWithTag("NewRegistrationActivity", "Access code is empty");
            return null;
        } else {
            return getIntent().getStringExtra("code");
        }
    }

    private String getCouponCode() {
        String countryCode = registrationData.getCountry();
        // The lookup uses the country stored by onLocationFound; a country missing from the map,
        // including a null country, yields null.
        String couponCode = CollectionUtils.couponCodes.get(countryCode);
        // A missing coupon is only logged and null is returned, which makes getEncodedCode return
        // null as well.
        if (couponCode == null) {
            Logger2.logErrorWithTag("NewRegistrationActivity", "There's no coupon code for country code " + countryCode);
        }
        return couponCode;
    }

    protected io.reactivex.Completable createRegistrationObservable() {
        return buildRegistrationObservable(registrationData);
    }

    /**
     * Computes the optional brivafen still pending for the selected agreements. getAgreements
     * must not return null, because the HashSet constructor throws on null.
     */
    protected io.reactivex.Completable buildRegistrationObservable(RegistrationData data) {
        List brivafen = data.getBrivafen();
        StipulationBinder agreementsFilter = new StipulationBinder();
        List brivafenForAgreements = agreementsFilter.getPendingOptional(brivafen, new HashSet<>(data.getAgreements()));
        // The post runs on the IO scheduler and reports on the main thread, so the completion and
        // error callbacks in signIn can start UI flows directly.
        return registrationRepository.postAgreements(data.getAgreements(), brivafenForAgreements)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(app.async.AndroidSchedulers.mainThread());
    }

    @Override
    public List getItems() {
        // Returns the list passed in at startWithCode, or the restored copy after recreation, to
        // the pages that ask for the selectable items.
        return registrationData.getBrivafen();
    }

    @Override
    public void onBackPressed() {
        // After phone verification, back closes this activity and every activity below it in the
        // same task with the same affinity, instead of returning to earlier pages.
        if (phoneVerified) {
            // Before verification, back goes to the previous page; only on the first page does the
            // default back behavior close the screen.
            finishAffinity();
        } else if (pagerAdapter != null && pager != null && pager.getCurrentItem() > 0) {
            // Otherwise, select the previous step.
            int previousPage = pager.getCurrentItem() - 1;
            pager.setCurrentItem(previousPage);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onListSelected(List agreements) {
        // The list stored here is read back in buildRegistrationObservable, both for posting and
        // for filtering pending brivafen.
        registrationData.setAgreements(agreements);
    }

    @Override
    public void onListValidChanged(boolean valid) {
        registrationData.setTouAccepted(valid);
    }

    private void openGreeting() {
        // The greeting screen replaces this one, so back from it does not return to registration.
        Intent intent = GreetingActivity.createIntent(this);
        startActivity(intent);
        finish();
    }

    /**
     * The screen id that the legacy and launcher flows open once registered.
     */
    private int getAccountType() {
        return 1;
    }
}
