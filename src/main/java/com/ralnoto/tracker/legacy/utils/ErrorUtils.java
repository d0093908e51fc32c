/*
 * Turns failures, mostly Retrofit HttpExceptions, into user-facing text and shows it as toasts,
 * snackbars, dialogs or inline labels. Error bodies are read through readErrorBody, which parses a
 * copy of the buffered bytes so several checks can inspect the same response. The "error",
 * "error_description" and "error_fields" keys are compared with ErrorCode messages or password
 * rules. getErrorText picks the shown text: no connection first, then I/O failures, then the
 * caller's default. The handle* methods chain these: an explicit text wins, known codes map to
 * string resources or dialogs, and anything else falls through to handleGenericError.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.network3.ApiClient;
import app.scheduling.TaskScheduler;

import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRule;
import com.ralnoto.tracker.legacy.features.registration.PasswordValidationRuleType;
import com.ralnoto.tracker.legacy.inapp.InAppService;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Error handling logic.
 */
@SuppressWarnings({"WeakerAccess", "unused", "ThrowableNotThrown"})
public abstract class ErrorUtils {
    // Tag passed to Logger2.logThrowable when parsing an error body fails.
    private static final String logTag = "f1";

    public static void showResMessage(View view, int resId) {
        Context context = view.getContext();
        ToastUtils.makeToast(view.getContext(), context.getString(resId));
    }

    public static void showMessage(View view, String message) {
        ToastUtils.makeToast(view.getContext(), message);
    }

    // Makes the label visible before setting the message, so an error label hidden in the layout
    // appears once it has text.
    public static void showText(TextView text, String message) {
        if (!text.isShown()) {
            text.setVisibility(View.VISIBLE);
        }
        text.setText(message);
    }

    // True when the body's "error_description" equals the code's message exactly; see
    // matchesErrorField.
    public static boolean hasErrorDescription(Throwable thr, ErrorCode error) {
        return matchesErrorField(thr, error, "error_description");
    }

    public static boolean matchesError(Throwable thr, ErrorCode error) {
        return matchesErrorField(thr, error, "error");
    }

    // Returns true only if all of these hold: thr itself is an HttpException (its cause is not
    // examined), the response is present and not 503, and the body's fieldName string equals the
    // code's message exactly, case included. A missing field, a non-JSON body or the empty string
    // from readErrorBody throws inside the try and yields false, so callers can chain checks
    // without guarding. Example: body {"error":"invalid_grant"} with fieldName "error" matches
    // INVALID_GRANT.
    public static boolean matchesErrorField(Throwable thr, ErrorCode error, String fieldName) {
        if (thr == null) {
            return false;
        }
        if (thr instanceof HttpException) {
            HttpException httpException = (HttpException) thr;
            try {
                Response response = httpException.response();
                if (response != null && response.code() != 503) {
                    String responseError = readErrorBody(response);
                    JSONObject jsonObj = new JSONObject(responseError);
                    String errorDesc = jsonObj.getString(fieldName);
                    return error.getMessage().equals(errorDesc);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    // Returns the error body text, or "" when reading fails, after logging the failure. It reads a
    // clone of the source's buffer wrapped in a new ResponseBody, so the original buffer is not
    // consumed and callers can parse the same response again. handleOtpError relies on this when
    // it tests each ErrorCode twice. An empty result makes the callers' JSONObject constructor
    // throw, which they treat as no match.
    private static String readErrorBody(Response response) {
        String responseError = "";
        try {
            ResponseBody body = response.errorBody();
            Buffer clonedSource = response.errorBody().source().buffer().clone();
            body = ResponseBody.create(body.contentType(), body.contentLength(), clonedSource);
            responseError = body.string();
        } catch (Throwable e) {
            Logger2.logException(e);
        }
        return responseError;
    }

    // Callback for showOfflineRetry: shows the no-connection snackbar with listener as its action.
    private static void retryClick(View.OnClickListener listener, View view) {
        showRetrySnackbar(view, listener);
    }

    private static void showErrorWithRetryClick(Throwable thr, String message, View.OnClickListener listener, View view) {
        ErrorUtils.showErrorSnackbar(thr, view, message, listener);
    }

    // An error_description equal, ignoring case, to INVALID_CODE or CODE_ALREADY_IN_USE picks
    // invalidCodeRes or alreadyInUseRes, and any other HTTP 400 gives the bad-request string.
    // Non-HTTP errors and other statuses return null, because getErrorDescription reads only 400
    // bodies, so callers must handle null.
    public static String getErrorMessage(View parentView,
                                         Throwable err,
                                         int invalidCodeRes,
                                         int alreadyInUseRes) {
        String errorMessage = null;
        if (err instanceof HttpException) {
            HttpException httpException = (HttpException) err;
            Context context = parentView.getContext();
            String error = getErrorDescription(httpException);
            if (ErrorCode.INVALID_CODE.getMessage().equalsIgnoreCase(error)) {
                errorMessage = context.getString(invalidCodeRes);
            } else if (ErrorCode.CODE_ALREADY_IN_USE.getMessage().equalsIgnoreCase(error)) {
                errorMessage = context.getString(alreadyInUseRes);
            } else if (httpException.code() == 400) {
                errorMessage = context.getString(ResourceIds.badRequestError);
            }
        }
        return errorMessage;
    }

    // Returns the "error_description" of a 400 response. It returns null for a null error, a
    // missing response, any other status, or a body that is not JSON or lacks that key; parse
    // failures are logged.
    public static String getErrorDescription(HttpException error) {
        if (error != null) {
            Response response = error.response();
            if (response != null && response.code() == 400) {
                try {
                    String responseError = readErrorBody(response);
                    Logger2.logInfo(responseError);
                    JSONObject jsonObj = new JSONObject(responseError);
                    String errorDesc = jsonObj.getString("error_description");
                    return errorDesc;
                } catch (Throwable e) {
                    Logger2.logThrowable(logTag, e);
                }
            }
        }
        return null;
    }

    // Being offline wins over everything and gives the no-connection string, even for non-network
    // errors. Otherwise an IOException in err or its direct cause gives the network-error string.
    // Anything else, including a null err, returns defaultError unchanged. Example: online with a
    // 500 HttpException, the result is defaultError.
    public static String getErrorText(Throwable err, Context context, String defaultError) {
        String errDescription;
        if (!ConnectivityChecker.isNetworkAvailable()) {
            errDescription = context.getString(getGenericErrorRes());
        } else if (isNetworkError(err)) {
            errDescription = context.getString(ResourceIds.networkError);
        } else {
            errDescription = defaultError;
        }
        return errDescription;
    }

    /**
     * Tries to extract a legit http exception from the given {@code err} or its cause.
     */
    private static HttpException toHttpException(Throwable err) {
        // Looks only one level deep, so an HttpException wrapped twice is not found; a null err
        // gives null.
        HttpException httpException = (err instanceof HttpException) ? (HttpException) err : null;
        if (httpException == null && err != null) {
            Throwable cause = err.getCause();
            httpException = cause instanceof HttpException ? (HttpException) cause : null;
        }
        return httpException;
    }

    private static int getGenericErrorRes() {
        return ResourceIds.noConnectionError;
    }

    private static int getDefaultErrorRes() {
        return ResourceIds.defaultError;
    }

    // Builds one line per password rule listed in "error_fields" of a 400 response and joins them
    // with newlines. Example: two password entries with known violations give "ruleA\nruleB".
    // Entries for other paths, non-object entries and violations that findByViolationType does not
    // know are skipped, and "expected" becomes the rule's number through parseIntSafe. Returns ""
    // when the error and its cause are not HttpExceptions, when the status is not 400, or when the
    // body has no "error_fields" array or cannot be parsed.
    public static String getPasswordErrors(Context ctx, Throwable err) {
        StringBuilder sb = new StringBuilder();
        HttpException httpError = toHttpException(err);
        if (httpError != null) {
            Response response = httpError.response();
            if (response != null && response.code() == 400) {
                try {
                    String responseError = readErrorBody(response);
                    Logger2.logInfo(responseError);
                    JSONObject jsonObj = new JSONObject(responseError);
                    JSONArray fields = jsonObj.optJSONArray("error_fields");
                    if (fields != null) {
                        for (int i = 0; i < fields.length(); i++) {
                            JSONObject field = fields.optJSONObject(i);
                            if (field != null) {
                                String path = field.optString("path");
                                if (path.equals("password")) {
                                    String rule = field.optString("violation");
                                    String expected = field.optString("expected");
                                    PasswordValidationRuleType ruleType = PasswordValidationRuleType.Companion.findByViolationType(rule);
                                    if (ruleType != null) {
                                        // The separator goes only between entries, so the result
                                        // has no leading or trailing newline.
                                        if (sb.length() > 0) {
                                            sb.append("\n");
                                        }
                                        sb.append(new PasswordValidationRule(ruleType, CommonUtils.parseIntSafe(expected)).describe(ctx));
                                    }
                                }
                            }
                        }
                        return sb.toString();
                    }
                } catch (Throwable e) {
                    Logger2.logThrowable(logTag, e);
                }
            }
        }
        return "";
    }


    // Hides both views, shows the text inline, then adds the plain no-connection snackbar on
    // parentView if the device is offline.
    public static void showTextAndHideViews(View parentView, View hiddenView, TextView errorView, String errorText) {
        hideViewsAndShowText(parentView, hiddenView, errorView, errorText);
        showOfflineIfNeeded(parentView);
    }

    public static void hideViewsAndShowText(View view, View hiddenView, TextView errorView, String errorText) {
        view.setVisibility(View.GONE);
        hiddenView.setVisibility(View.GONE);
        ErrorUtils.showText(errorView, errorText);
    }

    // Returns whether the offline snackbar was shown, so callers can skip their own message.
    public static boolean showOfflineIfNeeded(View parentView) {
        if (!ConnectivityChecker.isNetworkAvailable()) {
            showRetrySnackbar(parentView, null);
            return true;
        }
        return false;
    }

    // When offline, passes the view to CommonUtils.applyToView with a callback that shows the
    // no-connection snackbar, using retryClickListener as the action, and returns true.
    // handleGenericError and showRetryableError use the result to decide whether their own
    // snackbar is still needed.
    public static boolean showOfflineRetry(View parentView, View.OnClickListener retryClickListener) {
        if (!ConnectivityChecker.isNetworkAvailable()) {
            CommonUtils.applyToView(parentView, view1 -> retryClick(retryClickListener, view1));
            return true;
        }
        return false;
    }

    // Goes through showErrorMessage with no throwable, so only the offline branch of getErrorText
    // can replace the default text.
    public static void showDefaultError(View parentView) {
        showErrorText(parentView, parentView.getContext().getString(ErrorUtils.getDefaultErrorRes()));
    }

    public static void showErrorRes(View parentView, int resId) {
        showErrorMessage(null, parentView, parentView.getContext().getString(resId));
    }

    // Server error strings matched against the JSON body. matchesErrorField compares them exactly,
    // while getErrorMessage ignores case.
    public enum ErrorCode {
        GOAL_ALREADY_ACTIVE("Goal already active"),
        TOO_MANY_ACTIVE_GOAL("Too many active goals"),
        USER_BLOCKED("bad 'blocked' value"),
        INVALID_GRANT("invalid_grant"),
        INVALID_ENERGY("bad 'normenergy' value"),
        CODE_ALREADY_IN_USE("CODE_ALREADY_IN_USE"),
        INVALID_CODE("INVALID_CODE"),
        OTP_VERIFICATION_FAILED("OTP verification failed"),
        FAILED_TO_VERIFY_OTP("failed to verify OTP"),
        SMS_LIMIT_REACHED("SMS sending limit reached"),
        SEND_LIMIT_REACHED("send limit reached"),
        PHONE_ALREADY_CONFIRMED("phone number has been already set and confirmed"),
        PHONE_NOT_SET("phone number is not set"),
        TOKEN_NOT_COMPATIBLE_OTP("token status is not compatible with OTP"),
        BAD_PASSWORD_VALUE("bad 'password.value'");

        private String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static void showErrorText(View parentView, String message) {
        showErrorMessage(null, parentView, message);
    }

    public static void showErrorMessage(Throwable err, View parentView, String defaultError) {
        showMessage(parentView,
                getErrorText(err, parentView.getContext(), defaultError)
        );
    }

    // Always shows the no-connection string: with a listener the snackbar has an action, and with
    // null it is plain text.
    public static void showRetrySnackbar(View parentView, View.OnClickListener retryClickListener) {
        if (retryClickListener != null) {
            showSnackbar(parentView, parentView.getContext().getString(ErrorUtils.getGenericErrorRes()), retryClickListener);
        } else {
            showSnackbar(parentView, parentView.getContext().getString(ErrorUtils.getGenericErrorRes()), null);
        }
    }

    // Does nothing for a null parentView. A null listener selects the plain snackbar and any other
    // listener the action snackbar.
    public static void showSnackbar(View parentView, String message, View.OnClickListener clickListener) {
        if (parentView != null) {
            if (clickListener == null) {
                SnackbarHelper.showSnackbarText(parentView, message);
            } else {
                SnackbarHelper.showActionSnackbar(parentView, message, clickListener);
            }
        }
    }

    // Unwraps one cause level, unlike isHttpError.
    public static boolean hasHttpStatus(Throwable err, int status) {
        HttpException httpError = toHttpException(err);
        return httpError != null && httpError.code() == status;
    }

    // True for a 400 response whose first "error_fields" entry has path "normpower" and violation
    // "too_large"; later entries are not looked at. Failing that, it is true when
    // error_description equals the INVALID_ENERGY message exactly. That second check re-reads the
    // body through getErrorDescription, which works because readErrorBody does not consume it.
    public static boolean isInvalidEnergy(Throwable thr) {
        HttpException err = toHttpException(thr);
        if (err != null) {
            Response response = err.response();
            if (response != null && response.code() == 400) {
                try {
                    String responseError = readErrorBody(response);
                    Logger2.logInfo(responseError);
                    JSONObject jsonObj = new JSONObject(responseError);
                    JSONArray fields = jsonObj.optJSONArray("error_fields");
                    if (fields != null) {
                        JSONObject field = fields.optJSONObject(0);
                        if (field != null) {
                            String path = field.optString("path");
                            String violation = field.optString("violation");
                            if ("normpower".equals(path) && "too_large".equals(violation)) {
                                return true;
                            }
                        }
                    }
                    return ErrorCode.INVALID_ENERGY.getMessage().equals(getErrorDescription(err));
                } catch (Throwable e) {
                    Logger2.logThrowable(logTag, e);
                }
            }
        }
        return false;
    }

    // True when thr or its direct cause is an IOException, a type that includes
    // UnknownHostException. null gives false.
    public static boolean isNetworkError(Throwable thr) {
        return thr != null && (thr instanceof IOException || thr.getCause() instanceof IOException);
    }

    public static boolean isBadPassword(Throwable thr) {
        return matchesError(thr, ErrorCode.BAD_PASSWORD_VALUE);
    }

    // Checks the throwable itself only, not its cause.
    public static boolean isConnectionError(Throwable error) {
        return error instanceof TimeoutException || error instanceof UnknownHostException;
    }

    // Logs err, then offers the offline retry snackbar if there is no connection. Otherwise it
    // shows the network-error or default text with retryClickListener as the action.
    public static void handleGenericError(Throwable err, View parentView, View.OnClickListener retryClickListener) {
        Logger2.logException(err);
        if (!showOfflineRetry(parentView, retryClickListener)) {
            showDefaultErrorWithRetry(err, parentView, retryClickListener);
        }
    }

    // Like handleGenericError, but online it shows textError, or the network-error text for an I/O
    // failure, through CommonUtils.applyToView.
    public static void showRetryableError(Throwable err, View parentView, String textError, View.OnClickListener retryClickListener) {
        Logger2.logException(err);
        if (!showOfflineRetry(parentView, retryClickListener)) {
            CommonUtils.applyToView(parentView, view -> showErrorWithRetryClick(err, textError, retryClickListener, view));
        }
    }

    public static void showDefaultErrorSnackbar(Throwable err, View parentView) {
        showErrorSnackbar(
                err,
                parentView,
                parentView.getContext().getString(ErrorUtils.getDefaultErrorRes()),
                null
        );
    }

    public static void showErrorResSnackbar(Throwable err, View parentView, int errorMessageRes) {
        showErrorSnackbar(
                err,
                parentView,
                parentView.getContext().getString(errorMessageRes),
                null
        );
    }

    public static void showErrorResWithRetry(Throwable err, View parentView, int errorMessageRes, View.OnClickListener retryClickListener) {
        ErrorUtils.showErrorSnackbar(
                err,
                parentView,
                parentView.getContext().getString(errorMessageRes),
                retryClickListener
        );
    }

    // A null parentView shows nothing here, whereas showErrorSnackbar reads its context first.
    public static void showDefaultErrorWithRetry(Throwable err, View parentView, View.OnClickListener retryClickListener) {
        // sometimes parentView can be empty
        if (parentView != null) {
            ErrorUtils.showErrorSnackbar(
                    err,
                    parentView,
                    parentView.getContext().getString(ErrorUtils.getDefaultErrorRes()),
                    retryClickListener
            );
        }
    }

    // parentView must not be null, because its context is read for getErrorText before
    // showSnackbar's own null check. Offline and I/O failures replace defaultError, and err is
    // logged after the snackbar is requested.
    public static void showErrorSnackbar(Throwable err, View parentView, String defaultError, View.OnClickListener retryClickListener) {
        showSnackbar(parentView,
                getErrorText(err, parentView.getContext(), defaultError),
                retryClickListener
        );
        Logger2.logException(err);
    }

    // A non-empty invalidDataError is shown as it is, with the retry action. Otherwise an
    // invalid_grant error or any HTTP 400 opens the invalid-credentials dialog and a 403 opens the
    // forbidden dialog; neither dialog has a listener. Everything else goes to handleGenericError.
    public static void handleAuthError(FragmentActivity activity, View parentView, Throwable thr, String invalidDataError, View.OnClickListener retryClickListener) {
        if (TextUtils.isEmpty(invalidDataError)) {
            // The non-short-circuit | evaluates both checks. Only hasHttpStatus also looks at the
            // direct cause.
            if (matchesError(thr, ErrorCode.INVALID_GRANT) | ErrorUtils.hasHttpStatus(thr, 400)) {
                DialogHelper.getInstance().showMessageWithListener(activity, activity.getString(ResourceIds.authErrorTitle), activity.getString(ResourceIds.invalidCredentialsError), null);
            } else if (ErrorUtils.hasHttpStatus(thr, 403)) {
                DialogHelper.getInstance().showMessageWithListener(activity, activity.getString(ResourceIds.authErrorTitle), activity.getString(ResourceIds.forbiddenError), null);
            } else {
                ErrorUtils.handleGenericError(thr, parentView, retryClickListener);
            }
        } else {
            showSnackbar(parentView, invalidDataError, retryClickListener);
        }
    }

    // A non-empty errorText is shown as it is. Otherwise each OTP code is looked for in both
    // "error" and "error_description", and the first match in this order picks the snackbar text.
    // Both send-limit codes share one string, and TOKEN_NOT_COMPATIBLE_OTP reuses the OTP-failed
    // string. With no match the message stays empty and the error goes to handleGenericError.
    public static void handleOtpError(FragmentActivity activity, View parentView, Throwable thr, String errorText, View.OnClickListener retryClickListener) {
        if (TextUtils.isEmpty(errorText)) {
            String errorMessage;
            if (matchesError(thr, ErrorCode.OTP_VERIFICATION_FAILED)
                    || hasErrorDescription(thr, ErrorCode.OTP_VERIFICATION_FAILED)) {
                errorMessage = activity.getString(ResourceIds.otpVerificationFailedError);
            } else if (matchesError(thr, ErrorCode.FAILED_TO_VERIFY_OTP)
                    || hasErrorDescription(thr, ErrorCode.FAILED_TO_VERIFY_OTP)) {
                errorMessage = activity.getString(ResourceIds.otpFailedError);
            } else if (matchesError(thr, ErrorCode.SMS_LIMIT_REACHED)
                    || hasErrorDescription(thr, ErrorCode.SMS_LIMIT_REACHED)) {
                errorMessage = activity.getString(ResourceIds.sendLimitReachedError);
            } else if (matchesError(thr, ErrorCode.SEND_LIMIT_REACHED)
                    || hasErrorDescription(thr, ErrorCode.SEND_LIMIT_REACHED)) {
                errorMessage = activity.getString(ResourceIds.sendLimitReachedError);
            } else if (matchesError(thr, ErrorCode.PHONE_ALREADY_CONFIRMED)
                    || hasErrorDescription(thr, ErrorCode.PHONE_ALREADY_CONFIRMED)) {
                errorMessage = activity.getString(ResourceIds.phoneAlreadyConfirmedError);
            } else if (matchesError(thr, ErrorCode.PHONE_NOT_SET)
                    || hasErrorDescription(thr, ErrorCode.PHONE_NOT_SET)) {
                errorMessage = activity.getString(ResourceIds.phoneNotSetError);
            } else if (matchesError(thr, ErrorCode.TOKEN_NOT_COMPATIBLE_OTP)
                    || hasErrorDescription(thr, ErrorCode.TOKEN_NOT_COMPATIBLE_OTP)) {
                errorMessage = activity.getString(ResourceIds.otpFailedError);
            } else {
                errorMessage = "";
            }
            if (TextUtils.isEmpty(errorMessage)) {
                ErrorUtils.handleGenericError(thr, parentView, retryClickListener);
            } else {
                showSnackbar(parentView, errorMessage, retryClickListener);
            }
        } else {
            showSnackbar(parentView, errorText, retryClickListener);
        }
    }

    /**
     * Same as handleAuthError: a given text is shown with the retry action; otherwise invalid
     * credentials and 403 open a dialog and anything else gets the generic retry snackbar.
     */
    public static void showRetryError(FragmentActivity activity, View parentView, Throwable thr, String errorText, View.OnClickListener retryClickListener) {
        handleAuthError(activity, parentView, thr, errorText, retryClickListener);
    }

    /** Same as showRetryError: the dialog cases of handleAuthError, a snackbar otherwise. */
    public static void showErrorDialog(FragmentActivity activity, View parentView, Throwable thr, String errorText, View.OnClickListener retryClickListener) {
        handleAuthError(activity, parentView, thr, errorText, retryClickListener);
    }

    /** The generic handling without a retry action: the offline snackbar, or the error text. */
    public static void showErrorInView(Throwable thr, View parentView) {
        handleGenericError(thr, parentView, null);
    }

    // Acts only on a 403 from err or its direct cause. It cancels scheduled tasks and pending API
    // calls, logging any failure without stopping, and then starts InAppService with true.
    public static void handleExpiredSubscription(Throwable thr) {
        HttpException err = toHttpException(thr);
        if (err != null && err.code() == 403) {
            Logger2.logInfo("Subscription might be expired - checking");
            try {
                TaskScheduler.cancelAll(TrackerApplication.getInstance());
                ApiClient.getInstance().cancelAll();
            } catch (Exception e) {
                Logger2.logException(e);
            }
            InAppService.start(TrackerApplication.getInstance(), true);
        }
    }

    public static class SilentError extends Throwable {
    }

    public static void showErrorSnackbar(Throwable err, View parentView, String defaultError) {
        showErrorSnackbar(err, parentView, defaultError, null);
    }

    /**
     * Whether the error is an HTTP response with the given status code.
     */
    public static boolean isHttpError(Throwable error, int code) {
        // Checks the throwable itself only, unlike hasHttpStatus.
        return error instanceof HttpException && ((HttpException) error).code() == code;
    }

    /**
     * Shows the text in a plain snackbar under the view's nearest suitable parent (see
     * SnackbarHelper.showSnackbarText).
     */
    public static void showSnackbarText(View view, String text) {
        SnackbarHelper.showSnackbarText(view, text);
    }
}
