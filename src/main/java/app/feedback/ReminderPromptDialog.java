/*
 * Dialog whose positive button asks the hosting activity for feedback and whose neutral button
 * turns feedback reminders off; cancelling moves the next reminder a month ahead.
 */
package app.feedback;

import app.core.ResourceIds;

/**
 * Dialog reminding the user to send feedback.
 */
public class ReminderPromptDialog extends BaseFeedbackDialog {

    //--- Implementation of the abstract methods ---//

    @Override
    public void setupMessageAndButtons() {
        messageView.setText(ResourceIds.reminderPromptMessage);
        // The feedback action sits on the positive view, so its taps reach onSecondaryAction, not
        // onPrimaryAction.
        setupFeedbackButton(positiveButton);
        setupCancelButton(negativeButton);
        setupRateButton(neutralButton);
    }

    @Override
    public void onPrimaryAction() {
    }

    @Override
    public void onSecondaryAction() {
        openFeedbackAndSchedule();
        dismiss();
    }

    @Override
    public void onNegativeAction() {
        // -1 keeps the feedback reminder off until reset.
        flags.setSendFeedbackDate(-1);
        dismiss();
    }

    @Override
    public void scheduleNextPrompt() {
        flags.setSendFeedbackDate(ONE_MONTH_MS);
    }
}
