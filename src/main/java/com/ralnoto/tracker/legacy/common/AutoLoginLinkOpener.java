/*
 * Opens links whose target is looked up by the last path segment of an incoming Uri. resolveLink
 * asks CatalogRepository for the target on an ApiClient scheduler, appends the incoming Uri's
 * query to it and delivers the result on the main thread. openLink shows a progress dialog and
 * subscribes. It then opens the resolved address through BrowserUtils, shows a generic error when
 * the address is empty, or shows an error snackbar on failure. One shared instance keeps all
 * subscriptions in a CompositeDisposable, which dispose clears.
 */
package com.ralnoto.tracker.legacy.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.core.ResourceIds;
import app.network3.ApiClient;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;

import email.BrowserUtils;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.observers.DisposableObserver;

public class AutoLoginLinkOpener {
    /**
     * volatile lets the double-checked locking in getInstance publish the fully built instance to
     * other threads.
     */
    private static volatile AutoLoginLinkOpener instance;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private AutoLoginLinkOpener() {
    }

    public static AutoLoginLinkOpener getInstance() {
        if (instance == null) {
            synchronized (AutoLoginLinkOpener.class) {
                if (instance == null) {
                    instance = new AutoLoginLinkOpener();
                }
            }
        }
        return instance;
    }

    private static OptionalValue appendQueryToResult(Uri uri, OptionalValue resolvedValue) {
        return new OptionalValue(appendQuery((String) resolvedValue.value, uri));
    }

    /**
     * An empty resolved address gives null, and an empty query gives the trimmed address.
     * Otherwise the query is appended with & when the address already contains ?, or with ? when
     * it does not. For example, "page?a=1" with query "b=2" gives "page?a=1&b=2".
     */
    private static String appendQuery(String uri, Uri query) {
        if (TextUtils.isEmpty(uri)) return null;
        if (TextUtils.isEmpty(query.getQuery())) return uri.trim();
        StringBuilder sb = new StringBuilder(uri.trim());
        if (uri.contains("?"))
            sb.append("&");
        else
            sb.append("?");
        sb.append(query.getQuery());

        return sb.toString();
    }

    public static Observable<OptionalValue<String>> resolveLink(Uri uri) {
        // The last path segment is the lookup key and the rest of the path is ignored. The query
        // is kept for appendQueryToResult.
        return CatalogRepository.getInstance().getUri2(uri.getLastPathSegment())
                .map(resolvedUri -> appendQueryToResult(uri, (OptionalValue) resolvedUri))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    static void reportError(Throwable e, View view) {
        showOutcome(e, view);
    }

    static void reportFailure(View view) {
        showFailure(view);
    }

    private static void showFailure(View view) {
        showOutcome(null, view);
    }

    /**
     * A null throwable means the address resolved empty, and it shows the generic error text. A
     * real throwable is logged under the Auto_login tag before the snackbar is shown.
     */
    private static void showOutcome(Throwable e, View view) {
        if (e == null) {
            ErrorUtils.showErrorRes(view, ResourceIds.genericError);
        } else {
            logError(e);
            ErrorUtils.showDefaultErrorSnackbar(e, view);
        }
    }

    public static void logInfo(String message) {
        Logger2.logWithTag("Auto_login", message);
    }

    private static void logError(Throwable throwable) {
        Logger2.logThrowable("Auto_login", throwable);
    }

    public void dispose() {
        // clear disposes the current subscriptions but leaves the container usable, so the shared
        // instance can open links again afterwards.
        disposables.clear();
    }

    public void open(final View view, Uri uri) {
        openLink(view, uri, false);
    }

    public void openLink(final View view, Uri uri, boolean newTask) {

        final Context context = view.getContext();

        // The progress dialog is dismissed only in onError and onComplete.
        DialogHelper.getInstance().showProgressIfNeeded(context);

        Disposable disposable = (Disposable) resolveLink(uri)
                .subscribeWith(new DisposableObserver<OptionalValue>() {
                    @Override
                    public void onNext(OptionalValue optional) {
                        String link = (String) optional.value;
                        logInfo("Try to open 'auto logged in' link: " + link);
                        if (TextUtils.isEmpty(link)) {
                            AutoLoginLinkOpener.reportFailure(view);
                        } else {
                            BrowserUtils.openUrl(context, link, newTask);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        AutoLoginLinkOpener.reportError(e, view);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                });

        disposables.add(disposable);
    }

}
