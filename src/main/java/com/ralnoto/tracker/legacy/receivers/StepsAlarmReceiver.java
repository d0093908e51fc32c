package com.ralnoto.tracker.legacy.receivers;

/**
 * Names the extra of the step alarms: an intent that carries IS_WAKEFUL_INTENT_FLAG = true was
 * started through WakefulBroadcastReceiver, and StepTrackerService completes it (releasing the
 * wake lock) once the steps have been flushed.
 */
public final class StepsAlarmReceiver {

    public static final String IS_WAKEFUL_INTENT_FLAG = "IS_WAKEFUL_INTENT_FLAG";

    private StepsAlarmReceiver() {
    }
}
