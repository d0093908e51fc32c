/*
 * Receives the result of re-fetching the user's refreshed terms when the legal check screen is
 * left. A true value closes the screen and posts a successful LegalCheckResult on the event bus. A
 * false value shows a dialog whose retry button requests a new legal check URL and loads it in the
 * same web view. Errors are logged and posted as a failed result, and both completion and error
 * swap the progress bar back for the web view.
 */
package com.ralnoto.tracker.legacy.features.legals;

import android.content.DialogInterface;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import legal.LegalCheckResult;
import legal.LegalCheckUtils;

import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.core.R;
import app.core.TrackerApplication;

import io.reactivex.observers.DisposableObserver;

class LegalAcceptSubscriber extends DisposableObserver<Boolean> {

    final LegalCheckWebView activity;

    LegalAcceptSubscriber(final LegalCheckWebView activity) {
        this.activity = activity;
    }

    private void loadCallbackUrl(final String callbackUrl) {
        if (callbackUrl != null) {
            // The finish URL is appended as the legalcheck_callback parameter, so the web view
            // client can spot the redirect to it. Because '&' is the separator, the callback URL
            // is expected to already carry a query string. A null URL loads nothing.
            final String urlEncodedWithParam =
                    callbackUrl + "&" + "legalcheck_callback" + "=" + Uri.encode(LegalCheckWebView.FINISH_URL);

            activity.loadUrl(urlEncodedWithParam);
        }
    }

    private void onRetryClicked(final DialogInterface dialog, final int which) {
        LegalCheckUtils.requestLegalCheck(this::loadCallbackUrl);

        // Resets the accepted flag in settings while a fresh check is requested.
        TrackerApplication.getInstance().getSettings().setLegalCheckAccepted(false);
    }

    public void handleResult(final Boolean result) {
        //noinspection ConstantConditions
        if (result) {
            activity.callSuperOnBackPressed();
            // Posts the same success result as the finish-page redirect in LegalCheckWebView, so
            // listeners get identical events from either path.
            EventBus.getDefault().post(new LegalCheckResult(true, true));
        } else {
            // The retry button runs onRetryClicked, and the cancel button is given no listener.
            DialogHelper.getInstance().showFullDialog(
                    activity, "",
                    activity.getString(R.string.msg_must_accept_all_legal_documents),
                    this::onRetryClicked,
                    null,
                    R.string.button_cancel,
                    0,
                    false);
        }
    }

    @Override
    public void onComplete() {
        activity.showWebView();
    }

    @Override
    public void onError(final Throwable e) {
        Logger2.logException(e);
        EventBus.getDefault().post(new LegalCheckResult(false, false, e));
        // The web view is shown again so the user is not left on the progress bar after a failed
        // fetch.
        activity.showWebView();
    }

    @Override
    public void onNext(final Boolean result) {
        //noinspection ConstantConditions
        handleResult(result);
    }
}
