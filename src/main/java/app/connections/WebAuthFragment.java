/*
 * Runs a web sign-in page in a WebView and watches each requested navigation for the redirect
 * address given in the arguments. When a URL starts with that address, the full URL goes back to
 * the host activity as an OK result, the activity finishes, and a sticky ServiceRefreshEvent makes
 * the services list reload. Any other URL is handled by the default WebViewClient behavior.
 */
package app.connections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnoto.tracker.legacy.fragments.BaseFragment;

import app.core.MiscResourceIds;

import de.greenrobot.event.EventBus;

public class WebAuthFragment extends BaseFragment {

    private String redirectUri;

    @Override
    protected int getLayoutId() {
        return (MiscResourceIds.web_auth_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = (WebView) view;
        redirectUri = getArguments().getString("bundle_key_redirect_uri");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result;
                // This is a prefix match, so any path or query after the redirect address stays in
                // the URL that is returned.
                if (url.startsWith(redirectUri)) {
                    final Intent returnIntent = new Intent();
                    returnIntent.putExtra("bundle_key_redirect_uri", url);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();
                    }
                    // Posted even when no activity is attached. Because the event is sticky, a
                    // list that registers later still refreshes.
                    EventBus.getDefault().postSticky(new ServiceRefreshEvent());
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return (result);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString("bundle_key_url"));
    }

}
