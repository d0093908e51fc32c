/*
 * Builds and runs a reusable alert dialog whose title, content layout and up to three button
 * labels travel in the fragment's arguments Bundle. The static factories fill that Bundle and
 * instantiate the concrete subclass reflectively. onCreateDialog later reads the Bundle back,
 * inflates the layout and lets the subclass bind it through setupContent. A button click goes to a
 * listener set on this instance or, if none is set, to the target fragment's onActivityResult with
 * an Intent from the subclass's buildResultIntent. Listeners and the two flags live only in
 * fields, not in the arguments.
 */
package ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.ResourceIds;
import app.core.TrackerApplication;

public abstract class BaseOptionDialog extends DialogFragment {
    /**
     * Optional per-button callbacks; when one is null, a click on that button reports to the
     * target fragment instead.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    /**
     * Read at click time, so it can be changed any time before the positive button is pressed.
     */
    private boolean dismissOnPositive = true;
    /**
     * Read only inside onCreateDialog, so it must be set before the dialog is created to have any
     * effect.
     */
    private boolean cancelOnTouchOutside = true;

    /**
     * Throws Error rather than an Exception, so catch blocks for Exception won't swallow a
     * fragment that was built without these keys.
     */
    private void validateArguments(final Bundle args) {
        if (args == null ||
                !args.containsKey("bundle_key_title") ||
                !args.containsKey("bundle_key_content_view_id")) {
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        }
    }

    private void onNeutralClicked(final DialogInterface dialogInterface, final int which) {
        invokeNeutralListener();
        dismiss();
    }

    private void onNegativeClicked(final DialogInterface dialogInterface, final int which) {
        invokeNegativeListener();
        dismiss();
    }

    /**
     * Unlike the neutral and negative handlers, this one leaves the dialog showing when
     * dismissOnPositive is false; the listener call or result delivery still happens first.
     */
    private void onPositiveClicked(final DialogInterface dialogInterface, final int which) {
        invokePositiveListener();
        if (dismissOnPositive) {
            dismiss();
        }
    }

    /**
     * Creates an instance of the Dialog using the
     * title resource ID.
     */
    public static <T extends BaseOptionDialog> T createWithTitleRes(final Class<T> dialogClass, @StringRes final int titleResId, @LayoutRes final int layoutId) {
        // A resource ID of 0 yields an empty title instead of a resource lookup.
        final String title =  titleResId == 0 ? "" : TrackerApplication.getInstance().getString(titleResId);
        return createWithTitle(dialogClass, title, layoutId);
    }

    /**
     * Creates a new instance of the dialog.
     */
    public static <T extends BaseOptionDialog> T createWithTitle(final Class<T> dialogClass, final String title, @LayoutRes final int layoutId) {
        // Uses the OK and Cancel labels and passes 0 for neutral, so no neutral label is stored.
        return createDialog(dialogClass, title, ResourceIds.ok, ResourceIds.cancel, 0, layoutId);
    }


    /**
     * Any label ID of 0 is left out of the Bundle. The class is instantiated with
     * Class.newInstance, so each subclass needs an accessible no-arg constructor; either
     * reflective failure becomes an Error that carries only the exception message.
     */
    public static <T extends BaseOptionDialog> T createDialog(final Class<T> dialogClass, final String title, @StringRes final int positiveTitle,  @StringRes final int negativeTitle, @StringRes final int neutralTitle, @LayoutRes final int layoutId) {
        final Bundle args = new Bundle();
        args.putString("bundle_key_title", title);
        // Do not add positive if it was ignored.
        if (positiveTitle != 0) {
            args.putInt("bundle_key_title_positive", positiveTitle);
        }
        // Do not add negative if it was ignored.
        if (negativeTitle != 0) {
            args.putInt("bundle_key_title_negative", negativeTitle);
        }
        // Do not add neutral if it was ignored.
        if (neutralTitle != 0) {
            args.putInt("bundle_key_title_neutral", neutralTitle);
        }

        args.putInt("bundle_key_content_view_id", layoutId);

        T fragment = null;
        try {
            fragment = dialogClass.newInstance();
        } catch (final java.lang.InstantiationException e) {
            throw new Error(e.getMessage());
        } catch (final IllegalAccessException e) {
            throw new Error(e.getMessage());
        }

        // Callers may still add keys to this Bundle through getArguments() after this returns, as
        // the subclass factories do.
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Hands the target fragment the request code, the given result code and a freshly built result
     * intent.
     */
    private void deliverResult(final int requesCode, final int resultCode, final Intent resultData) {
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            targetFragment.onActivityResult(requesCode, resultCode, buildResultIntent());
        } else {
            final Activity activity = getActivity();
        }
    }

    /**
     * Called on every button path that has no listener, including neutral and negative, so it must
     * work whatever the user has or hasn't selected.
     */
    protected abstract Intent buildResultIntent();

    /**
     * Overrides must call super. The steps run in order: validate arguments, inflate the content,
     * let setupContent bind it, then attach buttons, so setupContent runs before any button is
     * attached.
     */
    @CallSuper
    @Override
    public CustomAlertDialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        validateArguments(args);

        final String title = args.getString("bundle_key_title");
        final int contentViewId = args.getInt("bundle_key_content_view_id");

        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.setTitle(title);

        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        //noinspection ConstantConditions
        final View view = layoutInflater.inflate(contentViewId, null);
        setupContent(view, args);

        dialog.setCustomView(view);

        // A label key that createDialog skipped reads back as 0 here, the same value it treated as
        // no button, and that 0 is what the setters below receive.
        final int neutralTitle = args.getInt("bundle_key_title_neutral");
        final int negativeTitle = args.getInt("bundle_key_title_negative");
        final int positiveTitle = args.getInt("bundle_key_title_positive");

        dialog.setNeutralButton(neutralTitle, this::onNeutralClicked);
        dialog.setNegativeButton(negativeTitle, this::onNegativeClicked);
        dialog.setPositiveButton(positiveTitle, this::onPositiveClicked);

        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

        return dialog;
    }

    protected abstract void setupContent(View view, Bundle args);

    protected void invokeNegativeListener() {
        // If a listener has been registered - invoke it.
        if (negativeListener != null) {
            final Dialog dialog = getDialog();
            // The which argument is Activity.RESULT_CANCELED (0) rather than a Dialog.BUTTON_*
            // code. Neutral passes RESULT_FIRST_USER (1), and positive passes
            // Dialog.BUTTON_POSITIVE (-1, equal to RESULT_OK).
            negativeListener.onClick(dialog, Activity.RESULT_CANCELED);
        } else {
            // Otherwise - send the result receiver.
            final int targetRequestCode = getTargetRequestCode();
            // The request code comes from setTargetFragment; the result code is the same one a
            // listener would have received.
            deliverResult(targetRequestCode, Activity.RESULT_CANCELED, buildResultIntent());
        }
    }

    protected void invokeNeutralListener() {
        // If a listener has been registered - invoke it.
        if (neutralListener != null) {
            final Dialog dialog = getDialog();
            neutralListener.onClick(dialog, Activity.RESULT_FIRST_USER);
        } else {
            // Otherwise - send the result receiver.
            final int targetRequestCode = getTargetRequestCode();
            deliverResult(targetRequestCode, Activity.RESULT_FIRST_USER, buildResultIntent());
        }
    }

    protected void invokePositiveListener() {
        // If a listener has been registered - invoke it.
        if (positiveListener != null) {
            final Dialog dialog = getDialog();
            positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
        } else {
            // Otherwise - send the result receiver.
            final int targetRequestCode = getTargetRequestCode();
            deliverResult(targetRequestCode, Activity.RESULT_OK, buildResultIntent());
        }
    }

    /**
     * Returns this for chaining, as every setter here does except setCancelOnTouchOutside.
     */
    public BaseOptionDialog setDismissOnPositive(final boolean dismissOnPositive) {
        this.dismissOnPositive = dismissOnPositive;
        return this;
    }

    /**
     * Delegates to DialogFragment.setCancelable and returns this for chaining.
     */
    public BaseOptionDialog setCancelableFlag(final boolean cancelableFlag) {
        setCancelable(cancelableFlag);
        return this;
    }

    public BaseOptionDialog setNegativeListener(final DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public BaseOptionDialog setNeutralListener(final DialogInterface.OnClickListener listener) {
        neutralListener = listener;
        return this;
    }

    public void setCancelOnTouchOutside(final boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public BaseOptionDialog setPositiveListener(final DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so it can run after the host has saved its
     * state without IllegalStateException, but the dialog is then not guaranteed to survive a
     * state restore.
     */
    public void show2(final FragmentManager manager, final String tag) {
        final FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as setCancelableFlag.
     */
    public BaseOptionDialog setDialogCancelable(final boolean cancelable) {
        return setCancelableFlag(cancelable);
    }

    /**
     * Shows the dialog even after the activity's state is saved; same as show2.
     */
    public void showSafely(final FragmentManager manager, final String tag) {
        show2(manager, tag);
    }
}
