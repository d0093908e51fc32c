/*
 * Loads the page given in the "url" extra into a WebView with JavaScript enabled, under a toolbar
 * titled from the "titleRes" extra. PageLoadClient hides the layout's progress bar when a page
 * finishes loading or fails, and on failure it also shows the error description as a toast. Both
 * the system back button and the toolbar home arrow step back through the WebView's history first.
 * The screen closes only when there is no earlier page to return to.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ralnoto.tracker.legacy.activities.BaseBindingActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

import app.databinding.WebViewBinding;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.DrawableIds;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;

import analytics.events.ScreenEvent;

public class CoachWebViewActivity extends BaseBindingActivity {

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        // setTitle receives a string resource id. It falls back to coach_web_title when the caller
        // passes no "titleRes".
        toolbar.setTitle(getIntent().getIntExtra("titleRes", ResourceIds.coach_web_title));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links inside the page, back returns through both
        // earlier pages before the screen closes.
        if (((WebViewBinding) binding).webView.canGoBack()) {
            ((WebViewBinding) binding).webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.COACH_WEB_SCREEN_CREATED, TrackingState.of(this.getClass(), this.getClass()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed so the home arrow also walks the page history before
            // leaving.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.activity_coach_web_view;
    }

    private class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ((WebViewBinding) binding).progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The WebView's error text is shown unchanged, and the progress bar is hidden so it
            // does not keep spinning after a failure.
            showToast(description);
            ((WebViewBinding) binding).progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        // A missing or empty extra is replaced with "", so loadUrl never receives null.
        String url = getIntent().getStringExtra("url");
        ((WebViewBinding) binding).webView.loadUrl(TextUtils.isEmpty(url) ? "" : url);
        ((WebViewBinding) binding).webView.getSettings().setJavaScriptEnabled(true);
        ((WebViewBinding) binding).webView.setWebViewClient(new PageLoadClient());
        // The toolbar is set up after the WebView. It needs the toolbar view to be present in the
        // layout.
        setupToolbar();

    }

}
