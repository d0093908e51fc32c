/*
 * Deletes the signed-in user's account through one reactive chain, then wipes local data and
 * reports the outcome in the UI. If an account name is stored, a device-registration fetch runs
 * first and clears that name when it completes. Next comes a profile update with empty terms and
 * public set to false, and then the user delete call. Scheduled tasks are cancelled at once,
 * before the chain is subscribed. The network work runs on the API client's scheduler, and results
 * are handled on the main thread. The returned Disposable lets the caller cancel the chain.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import analytics.events.UserActionEvent;
import agreement.AccountHelper;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.network3.ApiClient;
import app.scheduling.TaskScheduler;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;

import java.io.IOException;

import retrofit2.Response;

public abstract class AccountDeleteHelper {

    public static Disposable deleteAccount(final FragmentActivity activity, final View rootView) {
        // With no stored account name the registration step completes at once; otherwise its
        // emitted items are dropped and only its completion gates the profile update.
        Completable registrationTask = TextUtils.isEmpty(TrackerApplication.getInstance2().getSettings().getAccountName()) ? Completable.complete() :
                HealthDataService2.getInstance().fetchDeviceRegistration().doOnComplete(() -> clearAccountName()).ignoreElements();

        UserProfileRequest userProfileRequest = new UserProfileRequest();
        userProfileRequest.setTermsOfUse("");
        userProfileRequest.setThePublic(false);

        // These observables are only built here; no request runs until subscribeWith below
        // subscribes to the chain.
        Observable profileSource = HealthDataService2.getInstance().updateProfileFromRoot(userProfileRequest);
        Observable deleteObservable = HealthDataService2.getInstance().deleteCurrentUser();

        // This runs synchronously when the method is called, so scheduled tasks are cancelled even
        // if the delete later fails or the returned Disposable is disposed.
        TaskScheduler.cancelAll(TrackerApplication.getInstance2());

        // Each profile-update result is replaced by the delete-user observable, so the observer
        // receives the delete responses, not the profile result.
        return (Disposable) registrationTask.andThen(profileSource)
                .flatMap(userProfileResult -> selectProfileSource(deleteObservable, (UserProfileResult) userProfileResult))
                .filter(response -> isResponsePresent((Response) response))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Response>() {
                    @Override
                    public void onNext(Response response) {
                        handleResponse(response);
                    }

                    // A successful response first clears analytics-tracked account data and the
                    // files and cache directories, whether or not an activity is present; the
                    // dialogs need a non-null activity.
                    private void handleResponse(Response response) {
                        if (response.isSuccessful()) {
                            TrackerApplication.getInstance2().getAnalytics().trackEvent(UserActionEvent.ACCOUNT_DELETED, null);
                            AccountHelper.clearAccountData();
                            try {
                                // Failures while deleting files are logged and swallowed, so a
                                // partial wipe still leads to the success dialog.
                                AppUtils.deleteFiles(TrackerApplication.getInstance2().getFilesDir().listFiles());
                                AppUtils.deleteFiles(TrackerApplication.getInstance2().getCacheDir().listFiles());
                            } catch (Exception e) {Logger2.logException(e);}
                        }
                        if (activity != null) {
                            if (response.isSuccessful()) {
                                DialogHelper.getInstance().showWarningDialog(activity);
                            } else {
                                // An unsuccessful response with no error body shows nothing to the
                                // user.
                                if (response.errorBody() != null) {
                                    DialogHelper.getInstance().showMessage(activity, activity.getString(ResourceIds.alert_ops), activity.getString(ResourceIds.delete_account_error));
                                    try {
                                        // The error body is read after the dialog is shown;
                                        // reading it can throw IOException, which is only logged.
                                        Logger2.logInfo("Delete account " + response.errorBody().string());
                                    } catch (IOException e) {
                                        Logger2.logException(e);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are surfaced only when a root view was given; with a null
                        // rootView they are dropped silently.
                        if (rootView != null) {
                            ErrorUtils.handleGenericError(e, rootView, (View v) -> performRetryClick(rootView, v));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Retry works by clicking the retry button found inside the root view, so that
                    // layout must contain a view with this id.
                    private void performRetryClick(View pRootView, View pParentView) {
                        View viewById = pRootView.findViewById(ResourceIds2.retry_button);
                        viewById.performClick();
                    }

                });
    }

    private static void clearAccountName() {
        TrackerApplication.getInstance2().getSettings().setAccountName("");
    }

    /**
     * The profile result is ignored, and the observable passed in (the delete call) is returned.
     */
    private static ObservableSource selectProfileSource(Observable profileSource, UserProfileResult userProfileResult) {
        return profileSource;
    }

    private static boolean isResponsePresent(final Response userSyncResponse) {
        return userSyncResponse != null;
    }
}
