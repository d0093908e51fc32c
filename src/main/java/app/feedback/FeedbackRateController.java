/*
 * Decides which feedback dialog to show and keeps the three prompt dates in the default shared
 * preferences. Each stored value is an absolute time in milliseconds, or a value of 0 or below
 * that is never due. FlagsManager turns a positive delay into now-plus-delay when saving.
 * showPrompt compares the stored dates with the clock and opens at most one dialog per call,
 * checked in a fixed priority order.
 */
package app.feedback;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.core.TrackerApplication;

public class FeedbackRateController {
    private FlagsManager flags = new FlagsManager();

    /**
     * A date of 0 (the default when nothing is stored) or -1 is never due; any positive date
     * becomes due once the clock passes it.
     */
    private boolean isDue(long dueDate) {
        return dueDate > 0 && System.currentTimeMillis() > dueDate;
    }

    public void showPrompt(FragmentActivity activity) {
        // Only the first due date in this order opens a dialog, so a due reminder waits while the
        // common prompt is also due.
        if (isDue(flags.getRateCommonDate())) {
            DialogHelper.getInstance().showRateOrFeedback(activity, "RATE_APP_COMMON");
        }
        else if (isDue(flags.getRateAppDate())) {
            DialogHelper.getInstance().showRateOrFeedback(activity, "RATE_APP_REMINDER");
        }
        else if (isDue(flags.getSendFeedbackDate())) {
            DialogHelper.getInstance().showRateOrFeedback(activity, "SEND_FEEDBACK");
        }
    }

    public void reset() {
        // The common prompt is set for a week from now; the other two become 0, which is stored as
        // is and never counts as due.
        flags.setRateCommonDate(BaseFeedbackDialog.ONE_WEEK_MS);
        flags.setRateAppDate(0);
        flags.setSendFeedbackDate(0);
    }

    public static class FlagsManager {
        SharedPreferences prefs;
        public FlagsManager() {
            // Every FlagsManager reads the same default preferences file, so the dialogs'
            // instances and this controller see the same dates.
            prefs = PreferenceManager.getDefaultSharedPreferences(TrackerApplication.getInstance2());
        }

        // Methods to read and save the dates of the flags from shared preferences

        private long readDate(String name) {
            long value = prefs.getLong(name, 0);
            Logger2.logWarningWithTag("FeedbackRateController.FlagsManager", "Get " + name + " " + value);
            return value;
        }

        private void saveDate(String name, long dueDate) {
            // Positive values are delays: saving ONE_WEEK_MS at time T stores T + 604800000. Zero
            // and -1 are kept unchanged as markers.
            if (dueDate > 0) {
                dueDate += System.currentTimeMillis();
            }
            // commit writes before returning, so a read right after sees the new value.
            prefs.edit().putLong(name, dueDate).commit();
            Logger2.logWarningWithTag("FeedbackRateController.FlagsManager", "Save " + name + " " + dueDate);
        }

        // Methods to get the dates of the flags

        long getSendFeedbackDate() {
            return readDate("SEND_FEEDBACK_NEXT_DATE");
        }

        long getRateCommonDate() {
            return readDate("RATE_APP_COMMON_NEXT_DATE");
        }

        long getRateAppDate() {
            return readDate("RATE_APP_NEXT_DATE");
        }

        // Methods to set the dates of the flags

        void setSendFeedbackDate(long dueDate) {
            saveDate("SEND_FEEDBACK_NEXT_DATE", dueDate);
        }

        public void setRateCommonDate(long dueDate) {
            saveDate("RATE_APP_COMMON_NEXT_DATE", dueDate);
        }

        void setRateAppDate(long dueDate) {
            saveDate("RATE_APP_NEXT_DATE", dueDate);
        }
    }

}
