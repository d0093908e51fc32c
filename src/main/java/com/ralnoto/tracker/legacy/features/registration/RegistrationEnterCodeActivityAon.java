/*
 * Screen where the user types an access code, which is looked up before registration continues.
 * setupCodeScreenViews adapts the shared code layout by hiding the header and secondary view and
 * showing an underlined register link. validateAccessCode hides the keyboard, shows progress and
 * runs one of two lookups chosen by AppSettings.isEmployeeFlow(). Both lookups dismiss the
 * progress and run the caller's Runnable when the request ends, whether it succeeded or failed. A
 * null result marks the code invalid; any other result starts the next registration screen with
 * the result's brivafen.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.AccessCodeResult;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.disposables.Disposable;

import markdown.HtmlRenderer;
import markdown.UnderlinedMarkdownSpan;

import app.core.AppSettings;
import app.core.ColorIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import base.CacheRequest;

public class RegistrationEnterCodeActivityAon extends CacheRequest {

  private EditText codeInput;

  /**
   * Starts this screen from any Context; no extras are passed.
   */
  public static void start(Context context) {
    context.startActivity(new Intent(context, RegistrationEnterCodeActivityAon.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupCodeScreenViews();
    // The same header string is reported as both the root activity name and the title.
    String activityName = getString(ResourceIds.registration_header);
    TrackerApplication.getInstance().getAnalytics().reportScreen(ScreenEvent.REGISTRATION_ENTER_CODE_SCREEN_CREATED,
        TrackingState.ofRootActivityNameAndTitle(activityName, activityName));
  }

  private void setupCodeScreenViews() {
    BrandingHelper.setTaskDescriptionColor(this, getResources().getColor(ColorIds.registration_status_bar));

    findViewById(ResourceIds2.enter_code_header).setVisibility(View.GONE);
    findViewById(ResourceIds2.enter_code_register_link).setVisibility(View.VISIBLE);

    HtmlRenderer.setMarkdownTextWithSpan((TextView) findViewById(ResourceIds2.enter_code_register_link), getString(ResourceIds.register_by_provider), new UnderlinedMarkdownSpan());

    codeInput = (EditText) findViewById(ResourceIds2.enter_code_input);
    codeInput.setHint(ResourceIds.access_code);

    findViewById(ResourceIds2.enter_code_secondary_view).setVisibility(View.GONE);
    ((TextView) findViewById(ResourceIds2.enter_code_body)).setText(ResourceIds.registration_enter_code_body_partner);
  }

  @Override
  protected void validateAccessCode(final Runnable afterProgressDismiss) {
    ViewUtils.hideSoftKeyboard(getCurrentFocus());
    DialogHelper.getInstance().showProgressIfNeeded(this);

    // Trimmed, so "  1234 " is sent as "1234"; only the non-employee branch uses this value.
    final String enteredCode = codeInput.getText().toString().trim();

    Disposable accessCodeSubscription;

    if (AppSettings.isEmployeeFlow()) {
      // This branch looks up getAccessCode() from the base class rather than the text read above,
      // and sends a found result to NewRegistrationActivity.
      accessCodeSubscription = CatalogRepository.getAccessCodesByCode(getAccessCode())
          .compose(PaginatedRequests.asyncTransformer())
          .doAfterTerminate(() -> runAfterProgressHidden(afterProgressDismiss))
          .subscribe(result -> onAccessCodeLoaded(result), error -> showRequestError(error));
    } else {
      // Looks the trimmed text up under a fixed relation string; a found result goes to
      // EmployeeRegistrationActivity with that text.
      accessCodeSubscription = CatalogRepository.getAccessCodesByLink(enteredCode,
          "http://fenveria.com/rels#catcodes")
          .compose(PaginatedRequests.asyncTransformer())
          .doAfterTerminate(() -> runAfterProgressHiddenFallback(afterProgressDismiss))
          .subscribe(result -> onEmployeeCodeLoaded(enteredCode, result), error -> onCodeError(error));
    }

    // Kept in disposables alongside the base class's other subscriptions.
    disposables.add(accessCodeSubscription);
  }

  /**
   * Errors from the getAccessCode() lookup are logged and always get the default snackbar,
   * whatever the error.
   */
  private void showRequestError(Throwable error) {
    Logger2.logException(error);
    ErrorUtils.showDefaultErrorSnackbar(error, binding.getRoot());
  }

  private void onCodeError(Throwable error) {
    String errMessage = ErrorUtils.getErrorMessage(binding.getRoot(), error, ResourceIds.access_code_error_title,
        ResourceIds.access_code_error_message);

    // An empty message falls back to a retryable error with the connection-error text and no retry
    // action. A non-empty message is logged and shown as a plain snackbar.
    if (TextUtils.isEmpty(errMessage)) {
      ErrorUtils.showRetryableError(error, binding.getRoot(), ErrorUtils.getErrorText(error, this, getString(ResourceIds.error_connection)),
          null);
    } else {
      Logger2.logException(error);
      ErrorUtils.showSnackbar(binding.getRoot(), errMessage, null);
    }
  }

  /**
   * A null result means the code was not found. Null brivafen are passed on as an empty list.
   */
  private void onEmployeeCodeLoaded(String enteredCode, AccessCodeResult result) {
    if (result == null) {
      showInvalidCode();
    } else {
      EmployeeRegistrationActivity.startWithBrivafen(this, enteredCode, false, CommonUtils.nullToEmptyList(result.brivafen));
    }
  }

  /**
   * Same null rule as onEmployeeCodeLoaded, but passes getAccessCode() instead of the typed text.
   */
  private void onAccessCodeLoaded(AccessCodeResult result) {
    if (result == null) {
      showInvalidCode();
    } else {
      NewRegistrationActivity.startWithCode(this, getAccessCode(), CommonUtils.nullToEmptyList(result.brivafen));
    }
  }

  private void showInvalidCode() {
    final TextView codeEdit = getCodeView();

    // If there is no code view, only the toast shows.
    if (codeEdit != null) {
      RegistrationValidator.showLayerText(codeEdit, null, codeEdit.getBackground(), ResourceIds2.invalid_code_layer);
    }

    ToastUtils.showToast(this, ResourceIds.invalid_access_code);
  }

  /**
   * Both helpers hide progress before running the Runnable, which must be non-null; each is used
   * by one branch of validateAccessCode.
   */
  private static void runAfterProgressHiddenFallback(Runnable afterProgressDismiss) {
    DialogHelper.getInstance().dismissProgress();
    afterProgressDismiss.run();
  }

  private static void runAfterProgressHidden(Runnable afterProgressDismiss) {
    DialogHelper.getInstance().dismissProgress();
    afterProgressDismiss.run();
  }
}
