/*
 * Shows a HealthKit authorization page in a WebView and returns its outcome as the activity
 * result. onCreate inflates the layout, finds the views, then configures the WebView and loads a
 * URL built from the "authUrl" and "at" intent extras plus the default locale. That URL must be
 * https and its host must match a suffix list, or the activity finishes at once with result 1. The
 * page reports back through the JavaScript object authorizationNative; refresh finishes with -1
 * for "0" and 1 otherwise, but only while the WebView still shows a page under mAuthUrl. mAuthUrl
 * is set by buildHealthAuthUrl and read by the title callback and the bridge.
 */
package com.huawei.hms.hihealth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.health.aabr;
import com.huawei.hms.kit.hihealth.R;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class HealthKitWebViewActivity extends Activity {
    /**
     * -1 equals Activity.RESULT_OK; the back icon sets neither code, so that path returns the
     * default RESULT_CANCELED (0).
     */
    private static final int RESULT_CODE_FAIL = 1;
    private static final int RESULT_CODE_SUCCESS = -1;

    /**
     *  log tag for the auth web page
     */
    private static final String TAG = "HealthKitWebView";

    /**
     * auth url passed in by the intent
     */
    private String mAuthUrl;

    /**
     * Set in initView; initWebView dereferences it, so initView must run first.
     */
    private WebView mWebView;

    private TextView mTitle;

    /**
     * use the language and country information in locale as
     * params when create authUrl
     *
     * @return healthAuthUrl, or empty string on failure
     */
    private String buildHealthAuthUrl() {
        String accessnToken = null;
        String healthAuthUrl = "";
        String authHost = null;

        final Locale curLocale = Locale.getDefault();
        // Locale en_US gives "en-US"; a locale with no country gives "en-", and the value is
        // appended unencoded.
        String language = String.format(Locale.ENGLISH, "%s-%s", curLocale.getLanguage(), curLocale.getCountry());
        try {
            Intent intent = getIntent();
            // Returning here leaves mAuthUrl unset (null), because it is only assigned below.
            if (intent == null || !intent.hasExtra("at") || !intent.hasExtra("authUrl")) {
                aabr.aabb(TAG, "buildHealthAuthUrl intent param is wrong");
                return "";
            }
            accessnToken = intent.getStringExtra("at");
            authHost = intent.getStringExtra("authUrl");
            // Assigned before validation, so mAuthUrl keeps the raw extra even when the URL is
            // rejected below.
            mAuthUrl = authHost;
            if (TextUtils.isEmpty(accessnToken) || TextUtils.isEmpty(authHost)) {
                aabr.aaba(TAG, "buildHealthAuthUrl get access token fail");
                return "";
            }

            if (!checkAuthUrl(mAuthUrl)) {
                aabr.aabb(TAG, "auth url is illegal");
                return "";
            }
            healthAuthUrl = String.valueOf(mAuthUrl) + "?lang=" + language + "&access_token="
                + URLEncoder.encode(accessnToken, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            aabr.aab(TAG, "buildHealthAuthUrl UnsupportedEncodingException");
        } catch (Exception exception) {
            aabr.aab(TAG, "buildHealthAuthUrl Exception");
        }
        // healthAuthUrl is assigned only on the success path, so any caught exception returns ""
        // and the caller treats it as failure.
        return healthAuthUrl;
    }

    /**
     * check that authurl is a network url and its host is in the white list
     *
     * @param url url to authorize
     * @return true if url is in whitelist
     */
    private boolean checkAuthUrl(String url) {
        // Only https URLs pass.
        if (URLUtil.isHttpsUrl(url)) {
            // Non-https input returns false before any parsing, so getHostByURI only sees https
            // strings.
            return this.isMatchWhiteHost(this.getHostByURI(url));
        }

        return false;
    }

    /**
     * get host in url
     *
     * @param url url
     * @return host of the url, or empty string on error
     */
    private String getHostByURI(String url) {
        String host = "";
        try {
            URL url1 = new URL(url.replaceAll("[\\\\#]", "/"));
            // On MalformedURLException host stays "", which ends with no listed suffix, so the URL
            // is rejected.
            host = url1.getHost();
        } catch (MalformedURLException malformedURLException) {
            aabr.aab(TAG, "getHostByURI error  MalformedURLException");
        }

        return host;
    }

    private void initView() {
        this.mWebView = (WebView)findViewById(R.Id.healthkit_webView);
        this.mTitle = (TextView)findViewById(R.Id.healthkit_auth_title);
        // 8 is View.GONE; the title stays hidden until onReceivedTitle gets a title worth showing.
        this.mTitle.setVisibility(8);
        ImageView authBackIcon = (ImageView)findViewById(R.Id.healthkit_auth_back_icon);
        authBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param1View) {
                // Plain back navigation finishes without setResult, giving the caller
                // RESULT_CANCELED.
                HealthKitWebViewActivity.this.onBackPressed();
            }
        });
    }

    private void initWebView() {
        WebView webView = this.mWebView;
        // JavaScript must be on for the page to call the authorizationNative bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // Forbid access from files
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Exposes JsAuthBridge to the page as window.authorizationNative; only its
        // @JavascriptInterface method refresh is callable.
        webView.addJavascriptInterface(new JsAuthBridge(), "authorizationNative");
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView param1WebView, String param1String) {
                super.onReceivedTitle(param1WebView, param1String);
                // Titles "healthkit_vue" or containing the auth URL are skipped, so the title bar
                // keeps its previous state; a null title falls through and is shown as empty.
                if (param1String != null
                    && ("healthkit_vue".equals(param1String) || param1String.contains(mAuthUrl))) {
                    return;
                }
                mTitle.setText(param1String);
                mTitle.setVisibility(0);
            }
        };

        webView.setWebChromeClient(webChromeClient);
        // Built after the client is set; an empty string finishes with result 1 without loading
        // anything.
        String healthAuthUrl = buildHealthAuthUrl();
        if (TextUtils.isEmpty(healthAuthUrl)) {
            setHealthAuthResult(1);
        } else {
            webView.loadUrl(healthAuthUrl);
        }
    }

    /**
     * authorization whiteListUrl
     *
     * @param host input host in url
     * @return true if host is in whitelist
     */
    private boolean isMatchWhiteHost(String host) {
        String[] whiteList = new String[] {"dbankcdn.cn", "dbankcdn.com", "hwcloudtest.cn"};
        for (String whiteUrl : whiteList) {
            // endsWith alone would accept "xdbankcdn.com", so the part before the suffix is
            // checked next; the first matching suffix decides and later entries are not tried.
            boolean isInWhiteList = host.endsWith(whiteUrl);
            if (isInWhiteList) {
                String businessName = "catch exception";
                try {
                    // "health.dbankcdn.com" leaves "health.", which ends with '.' and matches the
                    // pattern, so it passes; "dbankcdn.com" leaves "" and fails.
                    businessName = host.substring(0, host.length() - whiteUrl.length());
                    if (businessName.endsWith(".")) {
                        // The prefix may hold only letters, digits, dots and hyphens, so
                        // "a_b.dbankcdn.com" is rejected.
                        return businessName.matches("^[A-Za-z0-9.-]+$");
                    }

                    return false;
                } catch (IndexOutOfBoundsException exception) {
                    businessName = "catch IndexOutOfBoundsException";
                } catch (Exception exception2) {
                    businessName = "catch exception";
                }

                // Any exception in the check ends here, passing its label to aabr.aab and
                // returning false.
                aabr.aab(TAG, businessName);
                return false;
            }
        }
        return false;
    }

    /**
     * setResult must precede finish so the caller receives the code.
     */
    private void setHealthAuthResult(int result) {
        // 设置需要返回的结果
        super.setResult(result);
        // 结束当前activity
        finish();
    }

    /**
     * activity的onCreate函数
     * @param paramBundle bundle
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        aabr.aaba(TAG, "HealthKitWebView begin to create");
        super.onCreate(paramBundle);
        // The layout must be set before initView, whose findViewById calls need it.
        setContentView(R.layout.healthkit_webview);
        initView();
        initWebView();
    }

    /**
     * Authorization bridge
     */
    private class JsAuthBridge {

        /**
         * Same as fullString.startsWith(prefixString) for non-empty input; empty or null
         * fullString gives false.
         */
        private boolean isPrefix(String prefixString, String fullString) {
            if (!TextUtils.isEmpty(fullString) && fullString.length() >= prefixString.length()) {
                String substring = fullString.substring(0, prefixString.length());
                return prefixString.equals(substring);
            }
            return false;
        }

        @JavascriptInterface
        public void refresh(final String result) {
            // JavaScript interface calls arrive off the UI thread, so WebView access is posted to
            // runOnUiThread.
            aabr.aaba(HealthKitWebViewActivity.TAG, "AuthorizationtoJs refresh is Called, result is:" + result);
            HealthKitWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String webUrl = "";
                    if (JsAuthBridge.this.outerActivity().mWebView != null) {
                        webUrl = JsAuthBridge.this.outerActivity().mWebView.getUrl();
                    }

                    // Results from a page not under mAuthUrl are ignored and the activity stays
                    // open.
                    if (isPrefix(outerActivity().mAuthUrl, webUrl)) {
                        // Only "0" counts as success; any other value, including null, finishes
                        // with 1.
                        if ("0".equals(result)) {
                            HealthKitWebViewActivity.this.setHealthAuthResult(RESULT_CODE_SUCCESS);
                        } else {
                            HealthKitWebViewActivity.this.setHealthAuthResult(RESULT_CODE_FAIL);
                        }
                    }
                }
            });
        }

        /**
         * Gives the bridge the enclosing activity, so run() can read mWebView and mAuthUrl.
         */
        final HealthKitWebViewActivity outerActivity() {
            return HealthKitWebViewActivity.this;
        }

    }

}
