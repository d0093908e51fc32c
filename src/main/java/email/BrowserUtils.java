package email;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;

import com.ralnoto.tracker.legacy.common.custom_tabs.InAppWebViewActivity;
import com.ralnoto.tracker.legacy.utils.Logger2;

/**
 * Opens links: in the browser (or the app that handles the link), in the app's own web view, or
 * as a new e-mail.
 */
public final class BrowserUtils {

    /**
     * Intent extra: the screen opens as a tab of the main screen.
     */
    public static final String IS_TAB = "IS_TAB";

    /**
     * Called when no app can open a link.
     */
    public interface Fallback {
        void open(Context context, Uri uri);
    }

    private BrowserUtils() {
    }

    public static boolean openUrl(Context context, String url) {
        return openUrl(context, url, false);
    }

    public static boolean openUrl(Context context, Uri uri) {
        return uri != null && openUri(context, uri);
    }

    /**
     * Opens the link in the app that handles it; newTask starts it in its own task (needed from a
     * context that is not an activity).
     */
    public static boolean openUrl(Context context, String url, boolean newTask) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = viewIntent(Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return start(context, intent);
    }

    /**
     * Like openUrl, but through launcher so that the caller learns when the user comes back.
     */
    public static boolean openUrl(Context context, String url, boolean newTask, ActivityResultLauncher<Intent> launcher) {
        if (launcher == null) {
            return openUrl(context, url, newTask);
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = viewIntent(Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            launcher.launch(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger2.logException(e);
            return false;
        }
    }

    public static boolean openUri(Context context, Uri uri) {
        return context != null && uri != null && start(context, viewIntent(uri));
    }

    public static boolean open(Context context, String url) {
        return openUrl(context, url);
    }

    /**
     * Opens the link, or hands it to fallback when no app can open it.
     */
    public static boolean open(Context context, Uri uri, Fallback fallback) {
        if (openUri(context, uri)) {
            return true;
        }
        if (fallback != null) {
            fallback.open(context, uri);
        }
        return false;
    }

    public static boolean openLink(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openInBrowser(Context context, String url) {
        return openInExternalBrowser(context, url);
    }

    /**
     * Opens the link in a browser even when an app claims it, e.g. for a sign-in page.
     */
    public static boolean openInExternalBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = viewIntent(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Intent chooser = Intent.createChooser(intent, null);
        return start(context, chooser);
    }

    /**
     * Shows the page in the app's own web view.
     */
    public static boolean openInAppBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        InAppWebViewActivity.start(context, url, null);
        return true;
    }

    /**
     * Starts a new e-mail to the address.
     */
    public static boolean composeEmail(Context context, String address) {
        if (context == null || TextUtils.isEmpty(address)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        return start(context, intent);
    }

    private static Intent viewIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger2.logException(e);
            return false;
        }
    }
}
