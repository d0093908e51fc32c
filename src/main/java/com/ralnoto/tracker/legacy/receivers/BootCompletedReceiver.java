/*
 * Each broadcast this receiver gets first stops and resets a workout that is still marked as
 * started, then tells the step tracker about the boot. A static helper enables this receiver
 * component at runtime.
 */
package com.ralnoto.tracker.legacy.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.Logger2;

public class BootCompletedReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        if (TrackService.isWorkoutStarted()) {
            TrackService.stopAndReset();
        }

        StepTrackerService.notifyBoot(context);
    }

    /**
     * Enables this receiver through the package manager; DONT_KILL_APP keeps the running app
     * alive. Any exception is logged and not rethrown.
     */
    public static void setComponentEnabled(Context context) {

        try {
            ComponentName component = new ComponentName(context, BootCompletedReceiver.class);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            Logger2.logException(e);
        }
    }
}
