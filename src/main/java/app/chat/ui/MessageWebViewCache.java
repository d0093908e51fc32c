/*
 * Builds WebViews for messages whose body is a complete HTML document and keeps them by message id
 * through weak references, so a view can be collected and is rebuilt on the next request.
 * getCachedWebView creates views through createWebView, which builds a shared stylesheet head on
 * first use and loads the wrapped body. Views created with a completion listener stay in
 * liveWebViews until their page finishes loading. runAfterPagesLoaded queues an Action and runs
 * the whole queue once every tracked page has finished, or at once when none is pending.
 */
package app.chat.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.ResourceIdsText;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.utils.HealthScoreHtml;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Action;

/**
 * Stores pre-created WebViews of messages.
 */
public class MessageWebViewCache {

    /**
     * Weak values let the system reclaim message WebViews; an entry whose referent is gone stays
     * in the map until getCachedWebView replaces it.
     */
    private Map<String, WeakReference<WebView>> webViewsByMessageId = new HashMap<String, WeakReference<WebView>>();
    /**
     * WebViews created with a completion listener whose page has not finished loading yet.
     */
    private List<WeakReference<WebView>> liveWebViews = new ArrayList<WeakReference<WebView>>();
    /**
     * HTML head built from the first context and language seen and reused for every later view;
     * empty means it has not been built yet.
     */
    private String styleSheet;
    /**
     * Actions waiting for the tracked pages to finish loading, run in the order they were given.
     */
    private final List<Action> pendingActions = new ArrayList<Action>();

    private WebView createWebView(Context context, String body, int lang, boolean addListener) {
        WebView webView;
        try {
            // If the WebView constructor throws for this context, creation is retried with a
            // context derived from an empty Configuration.
            webView = new WebView(context);
        } catch (Throwable t) {
            // fall back to a context with a default configuration
            webView = new WebView(context.createConfigurationContext(new Configuration()));
        }
        // Every touch is consumed, so the WebView never scrolls or reacts to taps by itself.
        webView.setOnTouchListener(MessageWebViewCache::consumeTouch);
        if (TextUtils.isEmpty(styleSheet)) {
            // The themed background colour is passed to the HTML builder; -1 is used when the
            // drawable is not a plain colour.
            Drawable background = BrandingHelper.getStyledDrawable(context, ResourceIdsText.resourceId08, android.R.attr.background);
            int color = -1;
            if (background instanceof ColorDrawable) {
                color = ((ColorDrawable) background).getColor();
            }
            String head = HealthScoreHtml.buildHtml(context, lang, color, -1);
            styleSheet = head;
        }
        // Only views created with a listener can hold back runAfterPagesLoaded.
        if (addListener) {
            final WeakReference<WebView> ref = new WeakReference<WebView>(webView);
            liveWebViews.add(ref);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    liveWebViews.remove(ref);
                }
            });
        }
        String chatWithoutBrTags = body;
        chatWithoutBrTags = HealthScoreHtml.wrapContent(chatWithoutBrTags, styleSheet);
        // The assets base URL lets relative references in the HTML resolve to files bundled in the
        // app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", chatWithoutBrTags, "text/html; charset=utf-8", "UTF-8", null);
        return webView;
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private void runPendingActions() {
        // The queue is copied and cleared first, so an action that queues another through
        // runAfterPagesLoaded does not change the list being iterated. A failing action is logged
        // and the rest still run.
        List<Action> actions = new ArrayList<Action>(pendingActions);
        pendingActions.clear();
        for (Action action : actions) {
            try {
                action.run();
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    void runAfterPagesLoaded(Action run) {
        // Collected views are dropped first, iterating backward so that removals don't skip
        // entries.
        for (int i = liveWebViews.size() - 1; i >= 0; i--) {
            if (liveWebViews.get(i).get() == null) {
                liveWebViews.remove(i);
            }
        }
        pendingActions.add(run);
        if (liveWebViews.isEmpty()) {
            runPendingActions();
        } else {
            for (final WeakReference<WebView> liveWebViewReference : liveWebViews) {
                WebView liveView = liveWebViewReference.get();
                if (liveView != null) {
                    // Each tracked view's client is replaced, including the one set in
                    // createWebView. With two views pending, the first finish leaves one in the
                    // list; the second empties it and runs every queued action.
                    liveView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView webView, String url) {
                            super.onPageFinished(webView, url);
                            liveWebViews.remove(liveWebViewReference);
                            if (liveWebViews.isEmpty()) {
                                runPendingActions();
                            }
                        }
                    });
                }
            }
        }
    }

    WebView getCachedWebView(Context context, MessageDataHolder message,
                             int actualLanguage, boolean addCompletionListener) {
        String body = message.getBody();
        WeakReference<WebView> ref = null;
        if (body != null) {
            ref = webViewsByMessageId.get(message.getId());
            //only complete html documents are turned into a cached WebView
            if (ref == null) {

                String len = body.trim();
                // The trimmed body must start and end with the html tags exactly. Other bodies get
                // no WebView, and the method returns null unless a view was cached earlier.
                if (len.startsWith("<html>") && len.endsWith("</html>")) {
                    WebView processedWebView = createWebView(context, body, actualLanguage, addCompletionListener);
                    webViewsByMessageId.put(message.getId(), new WeakReference<WebView>(processedWebView));
                }
            }
        }
        ref = webViewsByMessageId.get(message.getId());
        // The cached view was collected, so it is rebuilt without a completion listener and never
        // holds back runAfterPagesLoaded.
        if (ref != null && ref.get() == null) {
            WebView used = createWebView(context, body, actualLanguage, false);
            ref = new WeakReference<WebView>(used);
            webViewsByMessageId.put(message.getId(), ref);
        }
        WebView cachedWebView = ref != null ? ref.get() : null;
        return cachedWebView;
    }
}
