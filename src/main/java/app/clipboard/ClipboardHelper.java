/*
 * Copies text to the system clipboard as plain text, looking up the clipboard service from the
 * given context on each call.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ralnoto.tracker.legacy.utils.Logger2;

public abstract class ClipboardHelper {
    private static ClipboardManager getClipboardManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyToClipboard(CharSequence text, Context context) {
        if (text != null) {
            try {
                // Null text is skipped above, while a null service, a rejected clip or a denied
                // permission is caught below and only logged, so callers never see these failures.
                getClipboardManager(context).setPrimaryClip(ClipData.newPlainText(null, text));
            } catch (NullPointerException | IllegalStateException | SecurityException e) {
                Logger2.logThrowable("Clipboard bug", e);
            }
        }
    }
}
