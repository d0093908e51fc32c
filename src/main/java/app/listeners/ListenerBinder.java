/*
 * Injects the user-block repository and the complaint submitter into a report dialog factory by
 * assigning its two fields; the parameter named analyticsTracker is that factory.
 */
package app.listeners;

import app.user.block.ComplaintSubmitter;
import app.user.block.UserBlockRepository;

public abstract class ListenerBinder {

    public static void setPrimaryListener(ReportDialogFactory analyticsTracker, UserBlockRepository repository) {
        analyticsTracker.blockUserRepository = repository;
    }

    public static void setSecondaryListener(ReportDialogFactory analyticsTracker, ComplaintSubmitter repository) {
        analyticsTracker.complaintRepository = repository;
    }

}
