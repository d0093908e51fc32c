/*
 * Dialog offering to rate the app or send feedback through the hosting activity. Rating, feedback
 * and cancelling all turn off the common prompt for good.
 */
package app.feedback;

import app.core.ResourceIds;

/**
 * Dialog offering to rate the app or to send feedback.
 */
public class RatePromptDialog extends BaseFeedbackDialog {

    //--- Implementation of the abstract methods ---//

    private void clearDates() {
        // -1 keeps the common prompt from ever being due again.
        flags.setRateCommonDate(-1);
    }

    @Override
    public void setupMessageAndButtons() {
        messageView.setText(ResourceIds.ratePromptMessage);
        setupRateAppButton(positiveButton);
        setupFeedbackButton(negativeButton);
    }

    @Override
    public void onNegativeAction() {
    }

    @Override
    public void onPrimaryAction() {
        openStoreAndSchedule();
        clearDates();
        dismiss();
    }

    @Override
    public void onSecondaryAction() {
        openFeedbackAndSchedule();
        clearDates();
        dismiss();
    }

    @Override
    public void scheduleNextPrompt() {
        // Cancelling staggers the follow-ups: the rate reminder is due in 14 days and the feedback
        // reminder in 21, so showPrompt finds them on different days.
        flags.setRateAppDate(TWO_WEEKS_MS);
        flags.setSendFeedbackDate(THREE_WEEKS_MS);
        clearDates();
    }
}
