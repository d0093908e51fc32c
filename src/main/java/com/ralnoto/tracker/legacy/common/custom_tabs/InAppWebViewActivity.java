/*
 * Hosts a WebView screen with back and forward buttons, launched through start with a URL and a
 * title in the intent. onCreate inflates the web content into the base layout, shows a progress
 * bar, loads the URL or an HTML body from the extras and installs a WebViewClient. Each finished
 * page refreshes the nav buttons and reveals the WebView. Subclasses can return a URL suffix from
 * getFinishUrlSuffix so that navigating to a matching URL closes the activity instead of loading
 * it.
 */
package com.ralnoto.tracker.legacy.common.custom_tabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import app.core.ColorIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

@Deprecated
public class InAppWebViewActivity extends BaseActivity {

    /**
     * Null here means no URL closes the screen; onCreate reads the value once.
     */
    protected String getFinishUrlSuffix() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.in_app_web_view;
    }

    /**
     * Intent extra keys; start sets only the URL and title, while onCreate also reads an HTML body
     * under KEY_HTML_BODY.
     */
    private static String KEY_URL = "inapp_webvew_key_url";
    private static String KEY_HTML_BODY = "inapp_webvew_key_html_body";
    private static String KEY_TITLE = "inapp_webvew_key_title";

    private WebView webView;
    private ProgressBar progressBar;

    private ImageView backButton;
    private ImageView forwardButton;

    /**
     * Enables each button and tints its icon with the enabled or disabled color; mutate gives the
     * drawable its own state, so the filter does not spread to other users of the same icon.
     */
    private void updateNavButtons(boolean canGoBack, boolean canGoForward) {
        backButton.setEnabled(canGoBack);
        forwardButton.setEnabled(canGoForward);
        int backIconColor = canGoBack ?
                ContextCompat.getColor(this, ColorIds.nav_button_enabled)
                : ContextCompat.getColor(this, ColorIds.nav_button_disabled);
        int forwardIconColor = canGoForward ?
                ContextCompat.getColor(this, ColorIds.nav_button_enabled)
                : ContextCompat.getColor(this, ColorIds.nav_button_disabled);
        if (backButton.getDrawable() != null) {
            backButton.getDrawable().mutate().setColorFilter(backIconColor, PorterDuff.Mode.SRC_IN);
        }
        if (forwardButton.getDrawable() != null) {
            forwardButton.getDrawable().mutate().setColorFilter(forwardIconColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void showWebView() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Back moves through the WebView history while possible, then closes the activity.
     */
    private void onBackClicked(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
            updateNavButtons(webView.canGoBack(), webView.canGoForward());
        } else {
            finish();
        }
    }

    /**
     * Refreshes the buttons right after navigating; onPageFinished refreshes them again once the
     * page loads.
     */
    private void onForwardClicked(View view) {
        webView.goForward();
        updateNavButtons(webView.canGoBack(), webView.canGoForward());
    }

    /**
     * INVISIBLE keeps the WebView in the layout while the page loads under the progress bar.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, InAppWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup contentsContainer = findViewById(ResourceIds2.contents_container);
        getLayoutInflater().inflate(MiscResourceIds.in_app_web_view_content, contentsContainer, true);

        webView = findViewById(ResourceIds2.web_view);
        progressBar = findViewById(ResourceIds2.progress_bar);

        // The WebView stays hidden until the first onPageFinished.
        showProgress();

        final Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(KEY_URL);
            String html_body = intent.getStringExtra(KEY_HTML_BODY);
            String title = intent.getStringExtra(KEY_TITLE);
            final String finishUrl = getFinishUrlSuffix();
            // If both a URL and an HTML body are present, the body is loaded second.
            if (url != null) {
                webView.loadUrl(url);
            }
            if (html_body != null) {
                webView.loadData(html_body, "text/html", "UTF-8");
            }
            // JavaScript settings and the client are applied only when a URL or HTML body extra
            // exists; without one, onPageFinished never runs and the progress bar stays visible.
            if (intent.hasExtra(KEY_URL) || intent.hasExtra(KEY_HTML_BODY)) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.setWebViewClient(new WebViewClient() {
                    // The String overload serves older platform versions and the
                    // WebResourceRequest overload newer ones; both return true only for a finish
                    // URL, which stops the WebView loading it.
                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return finishUrl != null && isFinishUrl(url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return finishUrl != null && isFinishUrl(request.getUrl().toString());
                    }

                    // Matches by suffix, so a finish suffix /done matches any URL ending in /done,
                    // and finishes the activity as a side effect.
                    private boolean isFinishUrl(String url) {
                        boolean finished = !TextUtils.isEmpty(url) && url.endsWith(finishUrl);
                        if (finished) {
                            finish();
                        }
                        return finished;
                    }

                    // Refreshes the nav buttons from the WebView's history and swaps the progress
                    // bar for the page.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        updateNavButtons(webView.canGoBack(), webView.canGoForward());
                        showWebView();
                    }
                });
            }

            if (title != null) setScreenTitle(title);
        }

        // The buttons are looked up after loading starts; onPageFinished, which uses them, is
        // delivered later on the main thread.
        backButton = findViewById(ResourceIds2.back_button);
        forwardButton = findViewById(ResourceIds2.forward_button);
        backButton.setOnClickListener(view -> onBackClicked(view));
        forwardButton.setOnClickListener(view -> onForwardClicked(view));
        // Both buttons start disabled and tinted with the disabled color until the first page
        // finishes.
        updateNavButtons(false, false);
    }
}
