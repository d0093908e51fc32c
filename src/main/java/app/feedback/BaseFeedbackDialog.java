package app.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import ui.dialogs.BaseOptionDialog;

import app.core.ResourceIds;
import app.core.ResourceIds2;

/**
 * Base dialog prompting the user to rate the app or to send feedback.
 * <p/>
 * The calling activity should implement the interface FeedbackListener.
 */
public abstract class BaseFeedbackDialog extends BaseOptionDialog {

    /**
     * These are relative delays. FlagsManager.saveDate adds the current time, so ONE_MONTH_MS
     * (2,592,000,000 ms) means 30 days from the save.
     */
    public static final long ONE_WEEK_MS = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
    public static final long TWO_WEEKS_MS = TimeUnit.MILLISECONDS.convert(14, TimeUnit.DAYS);
    public static final long THREE_WEEKS_MS = TimeUnit.MILLISECONDS.convert(21, TimeUnit.DAYS);
    public static final long ONE_MONTH_MS = TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);

    // Views
    protected TextView messageView;
    protected TextView negativeButton;
    protected TextView neutralButton;
    protected TextView positiveButton;

    // Object to get and store the flags from the shared preferences
    protected FeedbackRateController.FlagsManager flags;

    @Override
    protected Intent buildResultIntent() {
        return null;
    }

    @Override
    protected void setupContent(View view, Bundle savedInstanceState) {
        // Flags must exist before any button handler runs, since every handler writes dates.
        flags = new FeedbackRateController.FlagsManager();
        // Views are bound before setupMessageAndButtons, which dereferences them.
        bindViews(view);
        setupMessageAndButtons();
    }

    private void bindViews(View view) {
        messageView = (TextView) view.findViewById(ResourceIds2.message);
        positiveButton = (TextView) view.findViewById(ResourceIds2.positiveButton);
        negativeButton = (TextView) view.findViewById(ResourceIds2.negativeButton);
        neutralButton = (TextView) view.findViewById(ResourceIds2.neutralButton);
    }

    /**
     * Only the three prompt types are accepted. Any other value throws, and a null type throws
     * NullPointerException from the string switch.
     */
    public static String getMessageForType(String type, Context context) {
        String message;

        switch (type) {
            case "RATE_APP_COMMON":
                message = context.getString(ResourceIds.rateAppCommonMessage);
                break;
            case "SEND_FEEDBACK":
                message = context.getString(ResourceIds.sendFeedbackMessage);
                break;
            case "RATE_APP_REMINDER":
                message = context.getString(ResourceIds.rateAppReminderMessage);
                break;
            default:
                throw new UnsupportedOperationException("Pass correct dialog type");
        }
        return message;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        scheduleNextPrompt();
    }

    // Abstract methods to be implemented individually by the subclasses

    /**
     * This method should set up the message and the buttons of the dialog. Use the protected
     * methods to set up the buttons here.
     */
    public abstract void setupMessageAndButtons();

    /**
     * Called when the user taps the button set up by setupRateAppButton.
     */
    public abstract void onPrimaryAction();

    /**
     * Called when the user taps the button set up by setupFeedbackButton.
     */
    public abstract void onSecondaryAction();

    /**
     * Called when the user taps the button set up by setupRateButton.
     */
    public abstract void onNegativeAction();

    /**
     * Called when the dialog is cancelled or the cancel button is tapped.
     */
    public abstract void scheduleNextPrompt();

    // Button setup, to be invoked from setupMessageAndButtons

    protected void setupCancelButton(TextView negativeBtn) {
        negativeBtn.setOnClickListener(this::onCancelClick);
        negativeBtn.setText(ResourceIds.cancelButtonText);
        negativeBtn.setAllCaps(true);
    }

    protected void setupRateButton(TextView neutralBtn) {
        neutralBtn.setVisibility(View.VISIBLE);
        neutralBtn.setOnClickListener(this::onRateClick);
        neutralBtn.setText(ResourceIds.rateButtonText);
    }

    protected void setupRateAppButton(TextView positiveButton) {
        positiveButton.setOnClickListener(this::onRateAppClick);
        positiveButton.setText(ResourceIds.rateAppButtonText);
        positiveButton.setAllCaps(true);
        // Style 1 is Typeface.BOLD.
        positiveButton.setTypeface(positiveButton.getTypeface(), 1);
    }

    protected void setupFeedbackButton(TextView negativeBtn) {
        negativeBtn.setOnClickListener(this::onSendFeedbackClick);
        negativeBtn.setText(ResourceIds.sendFeedbackButtonText);
        negativeBtn.setTypeface(negativeBtn.getTypeface(), 1);
    }

    /*
     * Click handlers for the buttons
     */

    private void onRateAppClick(View v) {
        onPrimaryAction();
    }

    private void onSendFeedbackClick(View v) {
        onSecondaryAction();
    }

    private void onCancelClick(View v) {
        // The next prompt is scheduled before the dialog is dismissed.
        scheduleNextPrompt();
        dismiss();
    }

    private void onRateClick(View v) {
        onNegativeAction();
    }

    /**
     * Opens the store listing and reschedules the feedback prompt.
     */
    protected void openStoreAndSchedule() {
        AppUtils.openStoreListing(getActivity());
        // -1 marks the rate prompt as done, and isDue never fires for it. A feedback date that is
        // not already -1 is pushed to a month from now, and that includes an unset 0.
        flags.setRateAppDate(-1);
        if (flags.getSendFeedbackDate() != -1) {
            flags.setSendFeedbackDate(ONE_MONTH_MS);
        }
    }

    /**
     * Calls the activity that launches the dialog (caller) to send feedback and schedules a new
     * rate prompt.
     */
    protected void openFeedbackAndSchedule() {

        // Throws ClassCastException if the activity does not implement FeedbackListener. If the
        // activity is null, no dates change.
        FeedbackListener listener = (FeedbackListener) getActivity();
        if (listener != null) {
            listener.onFeedbackRequested();
            flags.setSendFeedbackDate(-1);
            // Mirrors openStoreAndSchedule: feedback is marked done and a pending rate reminder is
            // pushed a month out.
            if (flags.getRateAppDate() != -1) {
                flags.setRateAppDate(ONE_MONTH_MS);
            }
        }
    }

    /**
     * Interface the calling activity implements to react when feedback is requested in the
     * dialog.
     */
    public interface FeedbackListener {
        void onFeedbackRequested();
    }
}
