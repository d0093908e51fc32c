/*
 * Drives an employee registration flow on a ViewPager. Launch extras carry an access code, a
 * subscribed flag and an optional brivafen list. After authentication, a background task fetches
 * an auth token. The activity then loads the current user's employee records and passes the first
 * one to every pager fragment that implements EmployeeSelectionListener before moving on.
 * Finishing the pages registers through a cached, shared observable that also uploads body and
 * weight entries; success clears the stored registration and schedules sync tasks.
 * submitRegistration2 is a separate submit path that handles offline errors and conflicts.
 */
package com.ralnoto.tracker.legacy.features.registration;

import agreement.AccountHelper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.AppSettings;
import core.R;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.network3.ApiClient;
import app.scheduling.TaskScheduler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;
import com.ralnoto.tracker.legacy.features.greeting.GreetingActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.UploadUserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.EmployeesResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.network.service.RegistrationService;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;

import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

import io.reactivex.observers.DisposableObserver;

/**
 * Relies on state inherited from NewRegistrationActivity, namely pager, pagerAdapter,
 * registrationData, disposables and inProgress, which the methods below read and change.
 */
public class EmployeeRegistrationActivity extends NewRegistrationActivity {

    /**
     * Set from the launch extra or after employee records load; it makes page 1 the lowest page
     * onBackPressed steps back to.
     */
    public boolean subscribed = false;

    /**
     * Cached by getProfileObservable so that repeated register calls subscribe to the same chain;
     * set to null in onDestroy.
     */
    public Observable<?> profileObservable;

    /**
     * The clear-task flags make this activity the root of a new task. submitRegistration2 calls
     * getBytes on the accessCode extra, so that value must be non-null for that path.
     */
    public static void start(Context context, String accessCode, boolean subscribed) {
        Intent intent = new Intent(context, EmployeeRegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("accessCode", accessCode);
        intent.putExtra("ALREADY_SUBSCRIBED_KEY", subscribed);
        context.startActivity(intent);
    }

    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
     * type; its elements must be Parcelable.
     */
    public static void startWithBrivafen(Context context, String accessCode, boolean subscribed, List brivafen) {
        Intent intent = new Intent(context, EmployeeRegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("accessCode", accessCode);
        intent.putExtra("ALREADY_SUBSCRIBED_KEY", subscribed);
        intent.putParcelableArrayListExtra("brivafen", new ArrayList<>(brivafen));

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_employee_registration;
    }

    @Override
    protected void onAuthResult(boolean success) {
        // The success flag is ignored, so the token task runs for both outcomes.
        new TokenFetchTask().execute();
    }

    @Override
    protected void goToNextOrFinish() {
        // The progress shown here is dismissed by doOnTerminate in register.
        DialogHelper.getInstance().showProgressIfNeeded(this);
        register(registrationData);
    }

    /**
     * A subscribed user skips page 0 and has the employee details fetched without advancing. When
     * started through start(), the brivafen extra is absent, so null is stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("ALREADY_SUBSCRIBED_KEY", false)) {
                subscribed = true;
                verifyEmployee(AppUtils.getCurrentUserId(), false);
                pager.setCurrentItem(1);
            }
            // super.onCreate may already have provided registrationData, so a new instance is
            // created only when none exists.
            if (registrationData == null) {
                registrationData = new RegistrationData();
            }
            registrationData.setBrivafen(intent.getParcelableArrayListExtra("brivafen"));
        }

        findViewById(ResourceIds2.sign_in_button).setOnClickListener(this::onSignInClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached chain so a later instance builds its own instead of reusing this one.
        profileObservable = null;
    }

    @Override
    public void onBackPressed() {
        // Example: when subscribed and on page 2, back goes to page 1. On page 1, 1 > 1 is false,
        // so the activity finishes. When not subscribed and on page 0, the default back handling
        // runs.
        final int additionalPosition = subscribed ? 1 : 0;
        if (pagerAdapter != null && pager != null && pager.getCurrentItem() > additionalPosition) {
            int i = pager.getCurrentItem();
            pager.setCurrentItem(--i);
        } else if (additionalPosition == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Disposable submitRegistration2() {
        inProgress = true;

        // The email is stored for the mail subscription only when the data is active; otherwise
        // null is stored.
        TrackerApplication.getInstance2().getSettings().setRegistrationMailSubscription(registrationData.isActive() ? registrationData.getEmail() : null);

        final View rootView = findViewById(ResourceIds2.registration_root);
        DialogHelper.getInstance().showProgressIfNeeded(this);
        // The access code is sent Base64-encoded
        registrationData.setLanguage(Base64.encodeToString(getIntent().getStringExtra("accessCode").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        // Uses RegistrationService, unlike register(), which goes through BaseService and the
        // cached profile observable.
        return RegistrationService.register(registrationData)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    @Override
                    public void onNext(UserProfileResult userProfileResult) {
                        onProfileLoaded(userProfileResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        inProgress = false;
                        Logger2.logException(e);
                        DialogHelper.getInstance().dismissProgress();
                        // When the offline check returns true, a connection-error snackbar is
                        // shown as well. Each retry action calls submitRegistration.
                        if (ErrorUtils.showOfflineRetry(rootView, v -> retryOffline(v))) {
                            SnackbarHelper.showActionSnackbar(rootView, getString(ResourceIds.connection_error), v -> retryAction(v));
                        } else if ((e instanceof HttpException) && ((HttpException) e).code() == 409) {
                            DialogHelper.getInstance().showMessage(EmployeeRegistrationActivity.this, getString(ResourceIds.conflict_title), getString(ResourceIds.conflict_message));
                            for (Fragment fragment : pagerAdapter.getFragments()) {
                                if (fragment instanceof RegistrationFragment2) {
                                    ((RegistrationFragment2) fragment).getNameField().requestFocus();
                                }
                            }
                        } else {
                            ErrorUtils.showDefaultErrorWithRetry(e, rootView, v -> retryDefault(v));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void retryAction(View v) {
                        submitRegistration();
                    }

                    private void retryDefault(View v) {
                        submitRegistration();
                    }

                    private void retryOffline(View v) {
                        submitRegistration();
                    }

                    private void onProfileLoaded(UserProfileResult userProfile) {
                        // Resets the API client's XRetrofit before the returned profile is saved
                        // locally and the pending-registration flag is cleared.
                        ApiClient.getInstance().setXRetrofit(null);
                        DataRepository.saveUserProfile(DataRepository.toUserProfile(userProfile));
                        TrackerApplication.getInstance2().getSettings().setPendingRegistration(false);
                        startAccountFlow(true);
                    }
                });
    }

    private void verifyEmployee(String currentUserId, boolean andGoToNext) {
        // doAfterTerminate hides progress after success or error, including the onCreate call,
        // where no progress was shown here.
        disposables.add(BaseService.getInstance().fetchEmployees(currentUserId)
                .compose(PaginatedRequests.asyncTransformer())
                .doAfterTerminate(EmployeeRegistrationActivity::hideProgress)
                .subscribeWith(new DisposableObserver<EmployeesResult>() {
                    @Override
                    public void onNext(EmployeesResult employeesResult) {
                        onEmployeesLoaded(employeesResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is only logged, so fragments receive no details and the flow
                        // does not advance.
                        Logger2.logInfo("error: " + e);
                    }

                    @Override
                    public void onComplete() {
                        Logger2.logInfo("complete: ");
                    }

                    private void onEmployeesLoaded(EmployeesResult employeesResult) {
                        inProgress = false;
                        EmployeeDetails employeeDetails = null;
                        // Only the first record is used; for example, with three records the
                        // listeners get details from index 0. Null or empty data gives them null.
                        if (employeesResult != null && employeesResult.getData() != null && !employeesResult.getData().isEmpty()) {
                            employeeDetails = EmployeeDetails.fromDatum(employeesResult.getData().get(0));
                        }

                        for (Fragment fragment : pagerAdapter.getFragments()) {
                            if (fragment instanceof EmployeeSelectionListener) {
                                ((EmployeeSelectionListener) fragment).onEmployeeSelected(employeeDetails);
                            }
                        }
                        // Set again here so that back navigation stops at page 1 once details have
                        // loaded.
                        subscribed = true;
                        if (andGoToNext) {
                            onRegistrationReady();
                        }
                    }
                }));
    }

    /**
     * Static so it can be passed as a method reference to doAfterTerminate.
     */
    private static void hideProgress() {
        DialogHelper.getInstance().dismissProgress();
    }

    /**
     * The registrationData passed on the first call is captured in the chain. share lets
     * subscribers that overlap a running request join it instead of starting another; once it has
     * finished, a new subscription runs registration again.
     */
    private Observable<?> getProfileObservable(RegistrationData registrationData) {
        if (profileObservable == null) {
            profileObservable = BaseService.getInstance().register(registrationData)
                    .flatMap((profile) -> loadBodyAndWeight((UserProfileResult) profile))
                    .share();
        }
        return profileObservable;
    }

    private ObservableSource<?> loadBodyAndWeight(UserProfileResult registered) {
        // zip waits for both uploads to emit. If either one completes without emitting, zip emits
        // nothing, and defaultIfEmpty then supplies an object so the success callback still runs.
        return Observable.zip(
                        BaseService.getInstance().addBodyEntry(buildBodyRequestWithTime()),
                        BaseService.getInstance().addRegistrationWeightEntry(buildWeightRequestWithTime()),
                        EmployeeRegistrationActivity::combineBodyAndWeight)
                .defaultIfEmpty(new Object());
    }

    /**
     * Both results are discarded; the returned object only signals that both uploads emitted.
     */
    private static Object combineBodyAndWeight(UploadUserBodyResult body, Weight weight) {
        return new Object();
    }

    private void register(RegistrationData registrationData) {
        // Consent is false while the request runs and is reset to null in onRegistrationSuccess.
        this.registrationData.setConsent(false);
        // goToNextOrFinish passes the field itself, so the parameter and this.registrationData
        // refer to the same object there.
        final Disposable subscribe = getProfileObservable(registrationData)
                .compose(PaginatedRequests.asyncTransformer())
                .doOnTerminate(DialogHelper.getInstance()::dismissProgress)
                .subscribe(o -> onRegistrationSuccess(o), this::onRegistrationError2);
        disposables.add(subscribe);
    }


    private void onRegistrationSuccess(Object o) {
        registrationData.setConsent(null);
        TrackerApplication.getInstance2().getSettings().clearRegistration();

        // The greeting screen is opened only when enabled; otherwise a result is set. finish()
        // runs in both cases.
        if (AppSettings.isGreetingEnabled()) {
            startActivity(GreetingActivity.createIntent(this));
        } else {
            finishWithResult();
        }
        finish();
        // Profile sync and body upload are handed to the scheduler by task name, so they run after
        // this activity has finished.
        TaskScheduler.schedule(this, ParamFactory.create("SYNC_USER_PROFILE_TASK"));
        TaskScheduler.schedule(this, ParamFactory.create("UPLOAD_BODY_TASK"));
    }

    private void onRegistrationError2(Throwable throwable) {
        Logger2.logException(throwable);
        // No retry action is supplied, unlike the handlers in submitRegistration2.
        ErrorUtils.handleGenericError(throwable, getRootView(), null);
    }

    private void onSignInClick(View view) {
        AccountHelper.openSignIn(this, false);
    }

    /**
     * onPreExecute runs on the main thread. With no account, or when the settings say the user
     * logged out, it cancels the task, restarts the auth flow and finishes. A cancelled AsyncTask
     * calls onCancelled instead of onPostExecute, so employee verification is skipped.
     */
    private class TokenFetchTask extends AsyncTask<Void, Void, String> {

        private Account account;
        private AccountManager accountManager;

        @Override
        protected void onPreExecute() {
            accountManager = AccountManager.get(TrackerApplication.getInstance2());
            account = AccountHelper.getAccount(accountManager);
            if (account == null || TrackerApplication.getInstance2().getSettings().isLoggedOut()) {
                cancel(true);
                BaseAccountAuthActivity.restartTask(EmployeeRegistrationActivity.this);
                finish();
            }
        }

        @Override
        protected String doInBackground(Void... args) {
            // getAuthToken runs off the main thread here; the returned token is not used by
            // onPostExecute.
            return getAuthToken(accountManager, account);
        }

        @Override
        protected void onPostExecute(String authToken) {
            // Passing true makes onEmployeesLoaded call onRegistrationReady after the fragments
            // are notified.
            verifyEmployee(AppUtils.getCurrentUserId(), true);
        }
    }

    /**
     * Holds the first name, last name and birth date handed to EmployeeSelectionListener
     * fragments; the fields are package-private and stay null when no data is available.
     */
    public static class EmployeeDetails {

        String dateOfBirth;

        String firstName;

        String lastName;

        /**
         * A null datum or a null custom section gives an instance whose three fields are all null,
         * not a null result.
         */
        public static EmployeeDetails fromDatum(EmployeesResult.EmployeesDatum employeesDatum) {
            EmployeeDetails employeeDetails = new EmployeeDetails();
            if (employeesDatum != null && employeesDatum.getCustom() != null) {
                employeeDetails.firstName = employeesDatum.getCustom().getFirstName();
                employeeDetails.lastName = employeesDatum.getCustom().getLastName();
                employeeDetails.dateOfBirth = employeesDatum.getCustom().getDateOfBirth();
            }
            return employeeDetails;
        }
    }
}
