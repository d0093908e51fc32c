/*
 * Dialog with a rate-app button, a cancel button and a neutral button that turns the rate reminder
 * off; cancelling in any way pushes the next rate reminder a month ahead.
 */
package app.feedback;

import app.core.ResourceIds;

/**
 * Dialog reminding the user to rate the app.
 */
public class FeedbackPromptDialog extends BaseFeedbackDialog {

    //--- Implementation of the abstract methods ---//

    @Override
    public void setupMessageAndButtons() {
        messageView.setText(ResourceIds.feedbackPromptMessage);
        setupRateAppButton(positiveButton);
        setupCancelButton(negativeButton);
        setupRateButton(neutralButton);
    }

    @Override
    public void onPrimaryAction() {
        openStoreAndSchedule();
        dismiss();
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void onNegativeAction() {
        // Saves -1, which saveDate stores unchanged and isDue never counts as due, so the rate
        // reminder stays off until reset.
        flags.setRateAppDate(-1);
        dismiss();
    }

    @Override
    public void scheduleNextPrompt() {
        // Stored as the current time plus 30 days.
        flags.setRateAppDate(ONE_MONTH_MS);
    }
}
