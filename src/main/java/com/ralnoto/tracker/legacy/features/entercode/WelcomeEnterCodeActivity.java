/*
 * Looks up an entered code in the catalog from the welcome flow and starts registration when a
 * match is returned. onSubmitCode hides the keyboard and shows progress, then subscribes through
 * the shared async transformer. After the stream ends it dismisses progress and runs the
 * completion callback. A null result shows only the invalid-code toast, without the input error
 * layer that the registration screen adds. Every lookup error is logged before the snackbar text
 * is chosen.
 */
package com.ralnoto.tracker.legacy.features.entercode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import base.BaseEnterCodeActivity;

import app.core.ResourceIds;
import app.screens.NewRegistrationLauncher;
import com.ralnoto.tracker.legacy.model.beans.AccessCodeResult;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class WelcomeEnterCodeActivity extends BaseEnterCodeActivity {

    /**
     * Starts the screen without expecting a result.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, WelcomeEnterCodeActivity.class));
    }

    /**
     * Looks the code up in the catalog, as on the registration screen; a known code opens the
     * registration with the code and its agreements.
     */
    @Override
    protected void onSubmitCode(Runnable complete) {
        ViewUtils.hideSoftKeyboard(this.getCurrentFocus());
        DialogHelper.getInstance().showProgressIfNeeded(this);

        // doAfterTerminate fires after the result or error handler on both outcomes, so complete
        // runs once per finished lookup; it does not fire if the subscription is disposed first.
        disposables.add(CatalogRepository
                .getAccessCodesByCode(getEnteredCode())
                .compose(PaginatedRequests.<AccessCodeResult>asyncTransformer())
                .doAfterTerminate(() -> {
                    DialogHelper.getInstance().dismissProgress();
                    complete.run();
                })
                .subscribe(this::handleAccessCodeResult, this::showAccessCodeError));
    }

    /**
     * Null means no matching code; nullToEmptyList turns a null brivafen list into an empty list
     * before it is handed to the launcher.
     */
    private void handleAccessCodeResult(final AccessCodeResult result) {
        if (result == null) {
            ToastUtils.showToast(this, ResourceIds.enter_code_invalid);
        } else {
            new NewRegistrationLauncher().startRegistration(this, getEnteredCode(), CommonUtils.nullToEmptyList(result.brivafen));
        }
    }

    /** As on the registration screen: an invalid or used code is named, any other error gets the default message. */
    private void showAccessCodeError(final Throwable error) {
        final String message = ErrorUtils.getErrorMessage(binding.getRoot(), error, ResourceIds.enter_code_error_title, ResourceIds.enter_code_error_message);
        // Logged before the branch, so both the derived-message path and the default-message path
        // record the error.
        Logger2.logException(error);
        if (TextUtils.isEmpty(message)) {
            ErrorUtils.showDefaultErrorSnackbar(error, binding.getRoot());
        } else {
            ErrorUtils.showSnackbar(binding.getRoot(), message, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tracking state receives this class for both of its arguments.
        TrackerApplication
                .getInstance2()
                .getAnalytics()
                .track(ScreenEvent.WELCOME_ENTER_CODE_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

}
