/*
 * Shows simple alert dialogs with a title, a message and one negative button, reached through a
 * lazily created singleton. A dialog whose window can no longer be shown is logged instead of
 * crashing.
 */
package heartrate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.ralnoto.tracker.legacy.utils.Logger2;

public final class ErrorDialogs {
    private ErrorDialogs() {
    }

    private static ErrorDialogs instance;

    public static ErrorDialogs getInstance() {
        if (instance == null) {
            instance = new ErrorDialogs();
        }

        return instance;
    }

    public void showMessage(Context context, String title, String message) {
        this.showMessage(context, title, message, null);
    }

    /**
     * With a null listener the button only dismisses the dialog; setCancelable also lets the back
     * key close it.
     */
    public void showMessage(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // BadTokenException is thrown when the context's window is gone, for example after the
        // activity has finished; only its message is logged.
        try {
            (new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)).setTitle(title).setMessage(message).setNegativeButton(17039370, listener).setCancelable(true).show();
        } catch (WindowManager.BadTokenException e) {
            Logger2.logInfo(e.getMessage());
        }

    }
}
