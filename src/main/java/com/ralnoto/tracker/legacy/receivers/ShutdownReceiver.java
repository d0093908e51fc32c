/*
 * Logs a debug line and starts step tracking for each broadcast this receiver gets, whatever the
 * intent's action.
 */
package com.ralnoto.tracker.legacy.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.Logger2;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.logDebug("ShutdownReceiver");
        StepTrackerService.startTracking(context);
    }
}
