/*
 * Hosts the legal check flow in a web view. onCreate requests the legal check URL, appends the
 * finish page as its callback and loads it. When the page then navigates to that finish URL, the
 * client posts a successful LegalCheckResult and finishes. Pressing back instead shows a progress
 * bar and fetches the user's refreshed terms, passing the outcome to LegalAcceptSubscriber. The
 * progress bar and web view are toggled so only one is visible, and that visibility also guards
 * against repeated back presses. Subscriptions share one CompositeDisposable that is released in
 * onDestroy.
 */
package com.ralnoto.tracker.legacy.features.legals;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import de.greenrobot.event.EventBus;

import legal.LegalCheckResult;
import legal.LegalCheckUtils;

import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.Logger2;

import io.reactivex.disposables.CompositeDisposable;

import app.async.AndroidSchedulers;
import app.core.R;
import app.futures.ListenableFutures;
import app.network3.ResourceLink;
import app.screens2.ToolbarActivity;

public class LegalCheckWebView extends ToolbarActivity {

    /**
     * Absolute URL of the finish page. It is both sent as the legalcheck_callback value and
     * compared case-insensitively in the web view client.
     */
    static final String FINISH_URL = ResourceLink.toAbsoluteUrl("finish.html");

    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Holds the legal check request and every terms fetch started from onBackPressed.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private boolean isProgressShowing() {
        // isShown is true only while the bar and all its ancestors are visible. showProgress makes
        // it true and showWebView makes it false.
        return progressBar.isShown();
    }

    private void onDownloadRequested(
            final String url, final String userAgent, final String contentDisposition,
            final String mimetype, final long contentLength) {
        try {
            // Downloads are handed to whichever app handles the URL. A failure, such as no app
            // matching, is logged and the download is dropped.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (final Exception e) {
            Logger2.logException(e);
        }
    }

    private void onLegalCheckUrl(final String url) {
        if (url != null) {
            // Builds the callback the same way as LegalAcceptSubscriber. A null URL leaves the
            // screen unchanged.
            final String urlEncodedWithParam =
                    url + "&" + "legalcheck_callback" + "=" + Uri.encode(FINISH_URL);

            loadUrl(urlEncodedWithParam);
            showWebView();
        }
    }

    /**
     * Lets LegalAcceptSubscriber close the screen through the inherited back handling without
     * re-entering the overridden onBackPressed, which would start another terms fetch.
     */
    final void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    final void loadUrl(final String url) {
        webView.loadUrl(url);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    public static void start(final Context context) {
        final Intent intent = new Intent(context, LegalCheckWebView.class);
        context.startActivity(intent);
    }

    final void showWebView() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = findViewById(R.id.wv_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Both shouldOverrideUrlLoading overloads defer to isFinishUrl: one is the older string
        // callback, the other the request-based callback from Lollipop. Returning true stops the
        // web view from loading the finish page itself.
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return isFinishUrl(url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(
                    final WebView view, final WebResourceRequest request) {
                final String url = request.getUrl().toString();
                return isFinishUrl(url);
            }

            // Closes the screen once the legal check redirects to the finish page
            private boolean isFinishUrl(final String url) {
                // The empty check runs first, so a null or empty URL is never compared. FINISH_URL
                // written in different letter case still matches.
                final boolean result = !TextUtils.isEmpty(url) && url.equalsIgnoreCase(FINISH_URL);
                if (result) {
                    EventBus.getDefault().post(new LegalCheckResult(true, true));
                    finish();
                }
                return result;
            }
        });
        webView.setDownloadListener(
                (url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadRequested(
                        url, userAgent, contentDisposition, mimetype, contentLength));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_legal_check_web;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a terms fetch is already showing progress, so repeated presses
        // cannot stack requests.
        if (isProgressShowing()) {
            return;
        }

        showProgress();

        // The fetch runs on the cache future scheduler and is observed on the main thread, because
        // the subscriber touches views.
        disposables.add(HealthDataService2.getInstance()
                .fetchCurrentUserRefreshedTerms()
                .subscribeOn(ListenableFutures.getCacheFuture())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LegalAcceptSubscriber(this)));
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webView is also looked up again in setupWebView; both lookups assign the same view.
        webView = findViewById(R.id.wv_web);
        progressBar = findViewById(R.id.pb_progress);
        setupWebView();
        disposables.add(LegalCheckUtils.requestLegalCheck(this::onLegalCheckUrl));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear cancels pending work first; after dispose, any disposable added later is disposed
        // immediately.
        disposables.clear();
        disposables.dispose();
    }
}
