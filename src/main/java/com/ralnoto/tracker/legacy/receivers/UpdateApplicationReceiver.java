/*
 * Each broadcast this receiver gets clears cached catalogs and cancels all scheduled tasks unless
 * the settings ask to keep them in the current mode. It then logs the app version and, for a
 * logged-in user, re-applies the saved step-tracking setting.
 */
package com.ralnoto.tracker.legacy.receivers;

import app.core.AppSettings;
import app.core.TrackerApplication;
import app.scheduling.TaskScheduler;

import agreement.AccountHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.AppUtils;

public class UpdateApplicationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DataRepository.clearCatalogs();

        // Each mode has its own keep flag: in alternate mode only
        // keepScheduledTasksInAlternateMode counts, otherwise only keepScheduledTasks. So
        // alternate mode with its flag false cancels every task even when keepScheduledTasks is
        // true.
        if ((AppSettings.isAlternateMode() && !TrackerApplication.getInstance2().getSettings().keepScheduledTasksInAlternateMode()) || (!AppSettings.isAlternateMode() && !TrackerApplication.getInstance2().getSettings().keepScheduledTasks())) {
            Logger2.logWarning("Vantelo application updated, cancel all");
            TaskScheduler.cancelAll(context);
        }

        String versionName = AppUtils.getAppVersionName();
        Logger2.logWarning("Vantelo application updated to version " + versionName);

        if (AccountHelper.isLoggedIn()) {
            boolean shouldTrack = TrackerApplication.getInstance2().getSettings().isStepTrackingEnabled();
            StepTrackerService.setTrackingEnabled(context, shouldTrack);
        }
    }
}
