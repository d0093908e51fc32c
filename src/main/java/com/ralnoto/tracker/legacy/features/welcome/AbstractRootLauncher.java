/*
 * Opens a login page in the browser after fetching a root document from the server. launch and
 * launchRefresh both show a progress dialog and call fetchRootAndLaunch, and they differ only in
 * the refresh flag that reaches the login URL builder. The fetch runs on the API client's
 * scheduler and delivers on the main thread. Its result goes to handleRootResult, which derives
 * the login path and URL, and then to openUrl, which logs an analytics event and opens the URL.
 * Each failure path dismisses the progress dialog and shows an error on the given view.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.AppUtils;

import app.async.AndroidSchedulers;

import email.BrowserUtils;

import agreement.AccountHelper;

import io.reactivex.disposables.CompositeDisposable;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import app.network3.ApiClient;

import analytics.events.ScreenEvent;

import io.reactivex.observers.DisposableObserver;

public abstract class AbstractRootLauncher implements LinkLauncher {

    /**
     * The subscription is added to the caller's CompositeDisposable, so disposing that container
     * drops a pending result.
     */
    private void fetchRootAndLaunch(final boolean refresh, final Context context, final CompositeDisposable disposables, final View view, final OnFinishedCallback onFinished) {
        RestToken restToken = ApiClient.getInstance().getRetrofitForUrl(null).create(RestToken.class);
        disposables.add(restToken.fetchRootObservable(2)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<RootResult>() {
                    @Override
                    public void onNext(RootResult rootResult) {
                        handleRootResult(refresh, context, view, rootResult, onFinished);
                    }

                    private void retryFetch(boolean refresh, Context context, CompositeDisposable disposables, View view, OnFinishedCallback onFinished, View v) {
                        fetchRootAndLaunch(refresh, context, disposables, view, onFinished);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        DialogHelper.getInstance().dismissProgress();
                        // The error view gets a retry action that runs the same fetch again with
                        // the same refresh flag. The retry does not show the progress dialog
                        // again.
                        ErrorUtils.handleGenericError(e, view, (v) -> {
                            retryFetch(refresh, context, disposables, view, onFinished, v);
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void launch(final Context context, final CompositeDisposable disposables, final View view, final OnFinishedCallback onFinished) {
        DialogHelper.getInstance().showProgressIfNeeded(context);
        fetchRootAndLaunch(false, context, disposables, view, onFinished);
    }

    @Override
    public void launchUnsupported(final Context context, final CompositeDisposable disposables, final View view) {
        Logger2.logInfo("Not implemented");
    }

    @Override
    public void launchRefresh(final Context context, final CompositeDisposable disposables, final View view, final OnFinishedCallback onFinishedCallback) {
        DialogHelper.getInstance().showProgressIfNeeded(context);
        fetchRootAndLaunch(true, context, disposables, view, onFinishedCallback);
    }

    /**
     * Overridable. An empty or null login path stops here with an error message and no browser
     * opened. When openUrl fails, it has already dismissed the progress dialog, so only the
     * message is shown.
     */
    protected void handleRootResult(boolean refresh, Context context, View view, final RootResult rootResult, final OnFinishedCallback onFinishedCallback) {
        String urlPath = AccountHelper.getLoginPath(rootResult);
        if(TextUtils.isEmpty(urlPath)) {
            DialogHelper.getInstance().dismissProgress();
            ErrorUtils.showResMessage(view, ResourceIds.error_open_url);
            return;
        }
        String url = AccountHelper.buildLoginUrl(context, urlPath, refresh);
        if(!openUrl(context, url, onFinishedCallback)) {
            ErrorUtils.showResMessage(view, ResourceIds.error_open_url);
        }
    }

    /**
     * Returns true once the browser call returns, after notifying the callback if one is given.
     * Any exception, from the analytics call or from opening, is logged and gives false without
     * calling the callback.
     */
    protected boolean openUrl(Context context, String url, final OnFinishedCallback onFinishedCallback) {
        DialogHelper.getInstance().dismissProgress();
        try {
            TrackerApplication.getInstance().getAnalytics().logEvent(ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT, TrackingState.ofUrl(AppUtils.normalizeUri(url) )  );
            // The lambda handed to BrowserUtils starts a plain ACTION_VIEW intent for the same url
            // with the outer context. It does not use the context and Uri it receives.
            BrowserUtils.open(context, Uri.parse(url), (ctx, uri) -> openUri(url, context, ctx, uri));
            if(onFinishedCallback != null)
                onFinishedCallback.onFinished();
            return true;
        } catch(Exception e) {
            Logger2.logException(e);
        }
        return false;
    }

    private static void openUri(String url, Context context, Context ctx, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }


    /**
     * Called from openUrl after the URL has been handed to the browser, on the thread that
     * delivered the fetch result.
     */
    public interface OnFinishedCallback {
        void onFinished();
    }
}
