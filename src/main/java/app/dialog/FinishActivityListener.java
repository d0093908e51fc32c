/*
 * Finishes the held activity when the dialog is cancelled or any button is clicked, so one
 * instance can serve as both listeners.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    private void finishActivity() {
        this.activity.finish();
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        finishActivity();
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so every button finishes the activity.
        finishActivity();
    }
}
