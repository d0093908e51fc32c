/*
 * Binds a view so that it opens a link that is fetched from CatalogRepository. The repository key
 * depends on a wellbeing setting. The request runs on a network scheduler and is delivered on the
 * main thread. bindLinkClick starts a silent prefetch that picks one of two caller actions,
 * depending on whether the returned value forms a valid URL. It also installs a click listener,
 * and each click repeats the request with a progress dialog and then opens the URL. All
 * subscriptions collect in one CompositeDisposable that dispose() clears. When link handling is
 * disabled in settings, a click opens the default_link resource instead and makes no request.
 */
package com.ralnoto.tracker.legacy.utils;

import app.async.AndroidSchedulers;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.common.AutoLoginLinkOpener;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Action;

import app.core.AppSettings;
import app.core.ResourceIds;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

import email.BrowserUtils;

public final class LinkOpener {
    /**
     * The single instance is created eagerly. Its composite is shared by every view bound through
     * it, so dispose() cancels the work for all of them at once.
     */
    private final static LinkOpener instance = new LinkOpener();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private LinkOpener() {
    }

    public static LinkOpener getInstance() {
        return instance;
    }

    /**
     * withProgress selects the mode. With true (a click), it shows progress and then opens the URL
     * or shows a toast. With false (the prefetch at bind time), it only chooses between
     * forceAction and linkAction. The progress dialog is shown before subscribing, so it covers
     * the whole request.
     */
    private Disposable subscribeToLink(boolean withProgress, final FragmentActivity activity, final View view, final Action forceAction, final Action linkAction) {
        final Context context = view.getContext();

        if (withProgress) {
            DialogHelper.getInstance().showProgressIfNeeded(context);
        }
        // The cast is needed because requestLink returns a raw Observable. subscribeWith returns
        // the observer it was given, and that observer is the Disposable kept by the callers.
        return (Disposable) requestLink()
                .subscribeWith(new DisposableObserver<OptionalValue<String>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // dismissProgress is called in both modes, including the prefetch, where
                        // this call showed no dialog.
                        DialogHelper.getInstance().dismissProgress();
                        Logger2.logException(throwable);
                        ErrorUtils.showDefaultErrorSnackbar(throwable, view);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }

                    @Override
                    public void onNext(OptionalValue<String> result) {
                        // value may be null or empty, and both modes check this with
                        // isNullOrEmptyText before using it.
                        String value = (String) result.value;
                        if (withProgress) {
                            if (!CommonUtils.isNullOrEmptyText(value)) {
                                // The scheme is added before validation, so a bare host value can
                                // still pass isValidUrl. The click path and isExternalLink
                                // normalise the value in the same way.
                                String url = HttpStatusUtils.ensureHttpScheme(value);
                                if (InputValidator.isValidUrl(url)) {
                                    Uri uri = Uri.parse(url);
                                    try {
                                        openUri(activity, view, uri);
                                    } catch (Exception ex) {
                                        Logger2.logException(ex);
                                    }
                                } else {
                                    // A toast appears both for a non-empty value that fails
                                    // validation and, further down, for an empty value.
                                    ToastUtils.makeToast(context, context.getString(ResourceIds.link_error));
                                }
                            } else {
                                ToastUtils.makeToast(context, context.getString(ResourceIds.link_error));
                            }
                        } else {
                            // In prefetch mode, forceAction runs when the value forms a valid URL.
                            // linkAction runs when the value is empty or invalid. A null action is
                            // skipped, and exceptions from either action are only logged.
                            if (isExternalLink(value)) {
                                if (null != forceAction) {
                                    try {
                                        forceAction.run();
                                    } catch (Exception ex) {
                                        Logger2.logException(ex);
                                    }
                                }
                            } else if (null != linkAction) {
                                try {
                                    linkAction.run();
                                } catch (Exception ex) {
                                    Logger2.logException(ex);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The activity arrives here as the Context. A settings flag chooses between a system
     * ACTION_VIEW intent and BrowserUtils. Any failure in either path is logged and not rethrown.
     */
    private void openUri(Context context, View view, Uri uri) {
        try {
            if (AppSettings.isSystemIntentEnabled()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
                context.startActivity(intent);
            } else {
                BrowserUtils.openInBrowser(context, uri.toString());
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private boolean isExternalLink(String urlValue) {
        if (!CommonUtils.isNullOrEmptyText(urlValue)) {
            String url = HttpStatusUtils.ensureHttpScheme(urlValue);
            return InputValidator.isValidUrl(url);
        }
        return false;
    }

    /**
     * Each click starts a new request and adds its subscription to the shared composite.
     */
    private void handleLinkClick(FragmentActivity activity, View view, Action forceAction, Action linkAction, View v) {
        Disposable disposable = subscribeToLink(true, activity, view, forceAction, linkAction);
        disposables.add(disposable);
    }

    private void openDefaultLink(View v) {
        Context context = v.getContext();
        Uri uri = Uri.parse(context.getString(ResourceIds.default_link));
        openUri(context, v, uri);
    }

    /**
     * clear() disposes the current subscriptions but leaves the composite usable, so later
     * bindLinkClick calls can still add to it.
     */
    public void dispose() {
        disposables.clear();
        AutoLoginLinkOpener.getInstance().dispose();
    }

    /**
     * The key is wellbeing_link when that setting is on, otherwise rewardshop. observeOn moves the
     * callbacks to the main thread, because they touch views and show dialogs.
     */
    public Observable requestLink() {
        return CatalogRepository.getInstance()
                .getUri2(AppSettings.isWellbeingLinkEnabled() ? "wellbeing_link" : "rewardshop")
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void bindLinkClick(final FragmentActivity activity, final View view, Action forceAction, Action linkAction) {
        if (!AppSettings.isLinkHandlingDisabled()) {
            view.setOnClickListener(v -> handleLinkClick(activity, view, forceAction, linkAction, v));
            // The prefetch runs once, at bind time, independently of any later clicks.
            Disposable disposable = subscribeToLink(false, activity, view, forceAction, linkAction);
            disposables.add(disposable);
        } else {
            view.setOnClickListener(v -> openDefaultLink(v));
        }
    }

}
