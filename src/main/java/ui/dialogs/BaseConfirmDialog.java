/*
 * Builds a two-button confirmation dialog whose content layout and behavior come from a subclass.
 * newInstance creates the subclass reflectively and stores the title and layout ID as arguments.
 * onCreateDialog checks them, inflates the layout, lets initContentView fill it, and wires confirm
 * and cancel. Each button sends the request code from setCallback, a result code and
 * getResultIntent to the callback, then dismisses.
 */
package ui.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.core.ResourceIds;

public abstract class BaseConfirmDialog extends DialogFragment {
    private ResultCallback callback;
    private int requestCode;

    /**
     * Throws Error, not an exception, when the arguments are missing or lack either key;
     * newInstance puts both keys.
     */
    private void validateArguments(Bundle arguments) {
        if (arguments == null || !arguments.containsKey("bundle_key_title") || !arguments.containsKey("bundle_key_content_view_id")) {
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        }
    }

    private void onPositiveClick(DialogInterface dialogInterface, int which) {
        this.notifyPositive();
        this.dismiss();
    }

    private void onNegativeClick(DialogInterface dialogInterface, int which) {
        this.notifyNegative();
        this.dismiss();
    }

    /**
     * dialogClass must be a BaseConfirmDialog subclass with an accessible no-argument constructor;
     * instantiation failures are rethrown as Error carrying only the message, and any other class
     * fails the cast with ClassCastException.
     */
    public static BaseConfirmDialog newInstance(Class dialogClass, String title, int contentViewId) {
        Bundle arguments = new Bundle();
        arguments.putString("bundle_key_title", title);
        arguments.putInt("bundle_key_content_view_id", contentViewId);

        BaseConfirmDialog dialog;
        try {
            dialog = (BaseConfirmDialog)dialogClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new Error(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new Error(e.getMessage());
        }

        dialog.setArguments(arguments);
        return dialog;
    }

    protected abstract Intent getResultIntent();

    @Override
    public CustomAlertDialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        this.validateArguments(arguments);
        String title = arguments.getString("bundle_key_title");
        int contentViewId = arguments.getInt("bundle_key_content_view_id");
        CustomAlertDialog dialog = new CustomAlertDialog(this.getActivity());
        dialog.setTitle(title);
        View content = LayoutInflater.from(this.getActivity()).inflate(contentViewId, (ViewGroup)null);
        this.initContentView(content, arguments);
        dialog.setCustomView(content);
        // Confirm uses the neutral button slot; both buttons notify the callback before
        // dismissing.
        dialog.setNeutralButton(ResourceIds.confirmLabel, (dialogInterface, which) -> {
            this.onPositiveClick(dialogInterface, which);
        });
        dialog.setNegativeButton(ResourceIds.cancelLabel, (dialogInterface, which) -> {
            this.onNegativeClick(dialogInterface, which);
        });
        return dialog;
    }

    protected abstract void initContentView(View content, Bundle arguments);

    protected void notifyNegative() {
        this.callback.onResult(this.requestCode, 0, this.getResultIntent());
    }

    protected void notifyPositive() {
        // The codes -1 and 0 match Android's RESULT_OK and RESULT_CANCELED values.
        this.callback.onResult(this.requestCode, -1, this.getResultIntent());
    }

    /**
     * Must be called before either button is pressed, since the notify methods use the callback
     * without a null check.
     */
    public void setCallback(ResultCallback callback, int requestCode) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public interface ResultCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
