/*
 * Checks an entered access code and, when the code is accepted, opens the new registration flow.
 * onSubmitCode picks one of two paths from AppSettings. One path looks the code up in the catalog
 * and passes the AccessCodeResult to handleAccessCodeResult. The other fetches the root document
 * twice and checks the code on the device with isAccessCodeValid, against the method, salt and
 * code list that the root carries. Both paths hide the keyboard and show a progress dialog first,
 * and both end in finishRootRefresh, which dismisses the dialog and runs the caller's callback. A
 * rejected code puts an error layer on the input and shows a toast.
 */
package com.ralnoto.tracker.legacy.features.entercode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.model.beans.Access;
import com.ralnoto.tracker.legacy.model.beans.AccessCodeResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import app.screens.NewRegistrationLauncher;

import app.core.AppSettings;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import base.BaseEnterCodeActivity;

public class RegistrationEnterCodeActivity extends BaseEnterCodeActivity {

    /**
     * Launches the screen with a plain activity start, without waiting for a result.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, RegistrationEnterCodeActivity.class));
    }

    @Override
    protected void onSubmitCode(Runnable complete) {
        ViewUtils.hideSoftKeyboard(this.getCurrentFocus());
        DialogHelper.getInstance().showProgressIfNeeded(this);

        // Holds whichever subscription the branch below creates, so one add call covers both
        // paths.
        Disposable disposable;
        // With the catalog flag on, the code is validated by the catalog lookup; otherwise it is
        // checked locally against access data in the root document.
        if (AppSettings.isAccessCodeCatalogEnabled()) {
            // doAfterTerminate runs after the result or error handler on both outcomes, so
            // complete is called once per finished request; it does not run if the subscription is
            // disposed before the stream ends.
            disposable = CatalogRepository
                    .getAccessCodesByCode(getEnteredCode())
                    .compose(PaginatedRequests.<AccessCodeResult>asyncTransformer())
                    .doAfterTerminate(() -> finishRootRefresh(complete))
                    .subscribe(this::handleAccessCodeResult, this::showAccessCodeError);
        } else {
            // The root is fetched once, its self link is evicted from the cache in
            // fetchRootFromLinks, and the root is fetched again; only the second response reaches
            // handleRootResult.
            disposable = ApiClient.getInstance().createTokenService()
                    .fetchRootObservable(2)
                    .flatMap(RegistrationEnterCodeActivity::fetchRootFromLinks)
                    .compose(PaginatedRequests.<RootResult>asyncTransformer())
                    .doAfterTerminate(() -> finishRootRefresh(complete))
                    .subscribe(this::handleRootResult, this::handleRootError);
        }

        // Keeps the subscription in the inherited disposables collection rather than dropping it.
        disposables.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the shared enter-code layout to the registration variant; it runs after
        // super.onCreate so the looked-up views are already present.
        showCodeEntryViews();

        // The same title string serves as both the root activity name and the title in the
        // tracking state.
        final String screenName = getString(ResourceIds.registration_enter_code_title);
        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.REGISTRATION_ENTER_CODE_SCREEN_CREATED, TrackingState.ofRootActivityNameAndTitle(screenName, screenName));
    }

    private void showCodeEntryViews() {
        // show the entry layout
        findViewById(ResourceIds2.enter_code_container).setVisibility(View.VISIBLE);
        // set the hint text
        ((EditText) findViewById(ResourceIds2.enter_code_et)).setHint(ResourceIds.enter_code_hint);
        // hide the optional view
        findViewById(ResourceIds2.enter_code_optional_view).setVisibility(View.GONE);
        // set the code entry title label
        ((TextView) findViewById(ResourceIds2.enter_code_title_tv)).setText(ResourceIds.enter_code_title);
    }

    /**
     * Runs on the first root response inside flatMap. It resolves the decoded server path of the
     * link named self, prefixes the API host to form the absolute URL, and passes that URL to
     * removeCachedUrl. It then returns a second root request, whose emission replaces the first.
     */
    private static ObservableSource<RootResult> fetchRootFromLinks(final RootResult result) {
        final String relativePath = ResourceLink.findDecodedServerPath(result.getLinks(), "self");
        final String absolutePath = "https://api.tracker.example/" + relativePath;

        ApiClient.getInstance().removeCachedUrl(absolutePath);

        return ApiClient.getInstance().createTokenService().fetchRootObservable(2);
    }

    /**
     * The closing step shared by both request paths: it dismisses the progress dialog, then runs
     * the callback passed to onSubmitCode, after errors as well as after results.
     */
    private static void finishRootRefresh(final Runnable complete) {
        DialogHelper.getInstance().dismissProgress();
        complete.run();
    }

    /**
     * A valid code opens the activity class chosen by NewRegistrationLauncher with no extras; on
     * this path the entered code is not passed on.
     */
    private void handleRootResult(final RootResult result) {
        if (isAccessCodeValid(result)) {
            startActivity(new Intent(this, new NewRegistrationLauncher().getActivityClass()));
        } else {
            showInvalidCodeMessage();
        }
    }

    /**
     * Failures on the root path are logged and shown with the default snackbar; they are never
     * treated as an invalid code.
     */
    private void handleRootError(final Throwable error) {
        Logger2.logException(error);
        ErrorUtils.showDefaultErrorSnackbar(error, binding.getRoot());
    }

    /**
     * A null result means the catalog returned no matching code. Otherwise registration starts
     * with the entered code and the result's brivafen list, which nullToEmptyList turns into an
     * empty list when it is null.
     */
    private void handleAccessCodeResult(final AccessCodeResult result) {
        if (result == null) {
            showInvalidCodeMessage();
        } else {
            new NewRegistrationLauncher().startRegistration(this, getEnteredCode(), CommonUtils.nullToEmptyList(result.brivafen));
        }
    }

    /**
     * ErrorUtils derives a message from the error, using the given title and message resources. An
     * empty message falls back to the default snackbar; only the branch with a derived message
     * calls Logger2 here.
     */
    private void showAccessCodeError(final Throwable error) {
        final String message = ErrorUtils.getErrorMessage(binding.getRoot(), error, ResourceIds.enter_code_error_title, ResourceIds.enter_code_error_message);
        if (TextUtils.isEmpty(message)) {
            ErrorUtils.showDefaultErrorSnackbar(error, binding.getRoot());
        } else {
            Logger2.logException(error);
            ErrorUtils.showSnackbar(binding.getRoot(), message, null);
        }
    }

    /**
     * Accepts the code only when root, custom, access, a recognised method, a non-empty salt and a
     * non-empty code list are all present; any missing piece returns false instead of throwing.
     * For example, a method string that getMethodByString cannot match yields null and rejects
     * every code.
     */
    private boolean isAccessCodeValid(final RootResult result) {
        if (result != null) {
            final RootResult.Custom custom = result.getCustom();
            if (custom != null) {
                final Access access = custom.getAccess();
                if (access != null) {
                    final Access.METHOD method = Access.METHOD.getMethodByString(access.getMethod());
                    final String salt = access.getSalt();
                    final List<String> codes = access.getCodes();

                    if (method == null || TextUtils.isEmpty(salt) || CommonUtils.isNullOrEmptyCollection(codes)) {
                        return false;
                    }

                    // The method object decides how the entered code is compared with the listed
                    // codes using the salt.
                    return method.isCodeValid(getEnteredCode(), salt, codes);
                }
            }
        }

        return false;
    }

    /**
     * getCodeInputView may return null, and then only the toast appears; otherwise the input also
     * gets the error layer drawn over its current background.
     */
    private void showInvalidCodeMessage() {
        TextView errorTextView = getCodeInputView();
        if (errorTextView != null) {
            RegistrationValidator.showLayerText(errorTextView, null, errorTextView.getBackground(), ResourceIds2.enter_code_error_layer);
        }

        ToastUtils.showToast(this, ResourceIds.enter_code_invalid);
    }
}
