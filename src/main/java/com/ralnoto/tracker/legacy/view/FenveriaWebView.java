/*
 * Web view that hands each url to the platform loader and then sends a screen analytics event
 * carrying the url as normalized by AppUtils.normalizeUri.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import analytics.events.ScreenEvent;

import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.utils.AppUtils;

/**
 * <p>Web view that reports every non-empty loaded url to analytics.</p>
 */
public class FenveriaWebView extends WebView {

    public FenveriaWebView(@NonNull final Context context, final AttributeSet attrs) {
        // Uses the platform web view style as the default style attribute.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public FenveriaWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void loadUrl(final String url) {
        super.loadUrl(url);
        // Tracking runs after the load call. Null and empty urls are still passed to the platform
        // but are not tracked.
        if (!TextUtils.isEmpty(url)) {
            // The analytics instance is fetched from the application singleton on each load rather
            // than held by the view.
            TrackerApplication.getInstance2()
                .getAnalytics()
                .trackEvent(
                    ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT,
                    TrackingState.ofUrl(AppUtils.normalizeUri(url))
                );

        }
    }
}
