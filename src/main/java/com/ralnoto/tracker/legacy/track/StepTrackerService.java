/*
 * Counts steps from the device's cumulative step-counter sensor inside a foreground service and
 * exports the accumulated count through StepExportTask. Static entry points such as
 * setTrackingEnabled, startTracking, notifyBoot and stopTracking persist the mode, start the
 * service with an action string and arm two alarms: an hourly inexact flush and an exact
 * end-of-day flush. The alarms fire the two nested receivers, which restart the service with
 * matching actions that onStartCommand routes through handleIntent. Each sensor reading goes
 * through onStepCountReceived, which detects new users and reboots, then updateSteps, which stores
 * the count and timestamps in AppPreferences and triggers an export. The lastAction field carries
 * the most recent start action to the next sensor reading, so an end-of-day flush is finished by
 * the first reading after it.
 */
package com.ralnoto.tracker.legacy.track;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.content.WakefulBroadcastReceiver;

import app.sync.StepExportTask;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.receivers.BootCompletedReceiver;
import com.ralnoto.tracker.legacy.receivers.StepsAlarmReceiver;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.DisplayUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.kotlin.UnitValue;

import app.scheduling.TaskScheduler;

import app.factory.ParamFactory;

import app.workout.WorkoutHelper;

import app.notify.NotificationChannelType;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AttrIds;
import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIdsSingle;
import app.core.ResourceIdsText;
import app.core.TrackerApplication;

public class StepTrackerService extends Service implements SensorEventListener {

    /**
     * Forwards the end-of-day alarm to the service, copying the alarm's timestamp extra so the
     * service can schedule the next day's alarm; a missing extra becomes 0.
     */
    public static class FlushStepsEndOfDayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without activity-recognition permission the alarm is dropped and the service is not
            // started.
            if (PermissionUtils.hasActivityRecognition(context)) {
                long timestamp = intent.getLongExtra(timestampExtraKey, 0);
                Intent serviceIntent = new Intent(context, StepTrackerService.class)
                        .setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_end_of_day").putExtra(timestampExtraKey, timestamp);
                try {
                    // Starting a foreground service can throw on newer platform levels, so the
                    // failure is only logged and the receiver returns normally.
                    ContextCompat.startForegroundService(context, serviceIntent);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    /**
     * Forwards the hourly alarm, or the short alarm set in onTaskRemoved, to the service as a
     * regular flush.
     */
    public static class FlushStepsRegularBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PermissionUtils.hasActivityRecognition(context)) {
                Intent serviceIntent = new Intent(context, StepTrackerService.class)
                        .setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_regular");
                try {
                    ContextCompat.startForegroundService(context, serviceIntent);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        }
    }

    /**
     * Extra key shared by the end-of-day PendingIntent, its receiver and handleIntent; all three
     * must use the same key for the timestamp to survive the trip.
     */
    private static final String timestampExtraKey = "TIMESTAMP_INTENT_EXTRA";
    /**
     * Action of the latest onStartCommand, or empty; updateSteps reads it and clears it after
     * doing an end-of-day export.
     */
    private String lastAction = "";
    /**
     * Wakeful intents held until a sensor reading arrives, ten seconds pass or the service is
     * destroyed, whichever comes first.
     */
    private final List<Intent> wakefulIntents = new ArrayList<>();
    /**
     * Created with the looper of the thread that constructs the service, where
     * completeWakefulIntents is posted.
     */
    private Handler handler = new Handler();
    /**
     * Holds every export subscription and the five-minute sync loop, so onDestroy can dispose them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns true when the one-time enable dialog was shown. The prompt flag is stored before the
     * dialog appears, so declining still suppresses the dialog on later calls. When automatic mode
     * is already on, the method returns whatever requestActivityRecognition returns, and otherwise
     * false.
     */
    public static boolean promptToEnable(FragmentActivity activity) {
        AppPreferences settings = TrackerApplication.getInstance2().getSettings();
        if (AppSettings.isTrackingFeatureEnabled() && !settings.getAutomaticStepCounterMode()
                && !settings.getAutomaticStepCounterPrompt() && hasStepSensor()) {
            TrackerApplication.getInstance2().getSettings().setAutomaticStepCounterPrompt(true);
            DialogHelper
                    .getInstance().showButtonDialog(activity, activity.getString(ResourceIdsText.stepCounterTitle),
                            activity.getString(ResourceIdsText.stepCounterPromptMessage),
                            (dialog, which) -> onEnableConfirmed(activity, dialog, which),
                            ResourceIdsText.promptPositiveButton, ResourceIdsText.promptNegativeButton);
            return true;
        } else if (settings.getAutomaticStepCounterMode()) {
            return PermissionUtils.requestActivityRecognition(activity);
        } else {
            return false;
        }
    }

    private static void onEnableConfirmed(FragmentActivity activity, DialogInterface dialog, int which) {
        enableFromActivity(activity);
    }

    /**
     * Intentionally empty success callbacks follow; they exist only so each subscribe call can log
     * errors in its second lambda.
     */
    private static void onBootExported(kotlin.Unit n) {
    }

    /**
     * The interval tick value is ignored; each tick starts a fresh non-periodic export.
     */
    private static ObservableSource<kotlin.Unit> createExportSource(Long aLong) {
        Logger2.logDebug("=== ACTION.EXPORT_STEPS_ACTION ===");
        StepExportTask stepExportTask = new StepExportTask(false);
        return stepExportTask.execute();
    }

    /**
     * Uploads pending workouts as a side effect after an export emits, then passes the same Unit
     * downstream unchanged.
     */
    private static ObservableSource flushThenEmit(kotlin.Unit n) {
        WorkoutHelper.uploadPendingWorkouts();
        return Observable.just(n);
    }

    private static void onSyncDone() {
    }

    /**
     * Treats the current reading as the first after a reboot. The previous boot's remaining steps
     * are exported, then the start timestamp is set to now and the zero and current counts are
     * reset to 0, because the step counter restarts from zero after a reboot. The boot count is
     * saved last so shouldRestoreAfterBoot stops reporting a new boot.
     */
    private void onNewBoot() {
        Logger2.logDebug("=== New boot, exporting old remaining steps ===");
        StepExportTask stepExportTask = new StepExportTask(false);
        disposables.add(stepExportTask.execute()
                .subscribe(n -> onBootExported(n), t -> Logger2.logException(t)));
        TrackerApplication.getInstance2().getSettings().setStepsStartTimestamp(System.currentTimeMillis());
        TrackerApplication.getInstance2().getSettings().setZeroStepsCount(0);
        TrackerApplication.getInstance2().getSettings().setStepsCount(0);
        saveBootCount(getApplicationContext());
    }

    private static void onRegularFlushed(kotlin.Unit n) {
    }

    private static void onStopFlushed(kotlin.Unit n) {
    }

    private static void onEndOfDayExported(kotlin.Unit n) {
    }

    /**
     * Reports whether a step-counter sensor exists at all; promptToEnable uses it to avoid
     * offering tracking on devices without one.
     */
    public static boolean hasStepSensor() {
        SensorManager sensorManager = (SensorManager) TrackerApplication.getInstance2().getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    /**
     * Unregisters first, so repeated start commands never leave this listener registered twice.
     * Returns false when either the sensor service or the step-counter sensor is absent.
     */
    public boolean registerSensor() {
        unregisterSensor();
        SensorManager sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor != null) {
                // max report latency is given in microseconds
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL,
                        60000000);
                Logger2.logDebug("registerSensorStep ");
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the raw cumulative count and the current end timestamp, and fills in a missing start
     * timestamp. startTimestamp keeps the value read before that fill, so a first-ever reading
     * (start 0) always passes the 300 ms check below and triggers a periodic export.
     */
    public void updateSteps(int value) {
        TrackerApplication.getInstance2().getSettings().setStepsCount(value);
        long endTimestamp = System.currentTimeMillis();
        TrackerApplication.getInstance2().getSettings().setStepsEndTimestamp(endTimestamp);
        long startTimestamp = TrackerApplication.getInstance2().getSettings().getStepsStartTimestamp();
        if (startTimestamp == 0) {
            TrackerApplication.getInstance2().getSettings().setStepsStartTimestamp(endTimestamp);
        }
        // The first reading after an end-of-day flush is exported with its end timestamp moved to
        // the end of the day on which counting started. For example, a start at 09:00 on one day
        // gives an end at that day's end-of-day time, as DateUtils2.setToEndOfDay sets it, even if
        // the reading arrives later.
        if (this.lastAction.equals("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_end_of_day")) {
            this.lastAction = "";
            endTimestamp = endOfDayMillis(startTimestamp);
            TrackerApplication.getInstance2().getSettings().setStepsEndTimestamp(endTimestamp);
            StepExportTask stepExportTask = new StepExportTask(false);
            disposables.add(stepExportTask.execute()
                    .subscribe(n -> onEndOfDayExported(n), t -> Logger2.logException(t)));
        } else if (System.currentTimeMillis() - startTimestamp > 300) {
            StepExportTask stepExportTask = new StepExportTask(true);
            disposables.add(stepExportTask.execute()
                    .subscribe(n -> onPeriodicFlushed(n), t -> Logger2.logException(t)));
        }
    }

    private static void onPeriodicFlushed(kotlin.Unit n) {
    }

    public void unregisterSensor() {
        SensorManager sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            Logger2.logDebug("unregisterSensorStep ");
        }
    }

    /**
     * The sensor value is the total number of steps since boot as a float. NaN, negative values
     * and values of Integer.MAX_VALUE or more fail the range test and are ignored, for example
     * 3.0e9 is dropped rather than cast.
     */
    private void onStepCountReceived(float totalStepsSinceBoot) {
        if (!(totalStepsSinceBoot >= 0 && totalStepsSinceBoot < Integer.MAX_VALUE)) {
            return;
        }
        int steps = (int) totalStepsSinceBoot;
        final AppPreferences settings = TrackerApplication.getInstance2().getSettings();
        // A stored zero value of -1 marks a new user; the first reading becomes the baseline and
        // no boot handling runs.
        if (settings.getZeroStepsCount() == -1) {
            Logger2.logDebug("New user, resetting step counter zero value to " + String.valueOf(steps));
            settings.setZeroStepsCount(steps);
        } else if(shouldRestoreAfterBoot(getApplicationContext(), steps, settings)) {
            Logger2.logDebug("=== Step service restored after boot");
            onNewBoot();
        }
        updateSteps(steps);
    }

    /**
     * When no step sensor can be registered, the service stops itself; the toast appears only for
     * explicit start commands, not from onCreate.
     */
    private void registerSensorOrStop(boolean showToastIfNoSensor) {
        boolean sensorRegistered = registerSensor();
        if (!sensorRegistered) {
            if(showToastIfNoSensor) {
                ToastUtils.showToast(this, ResourceIdsText.stepSensorUnavailable);
            }
            stopForegroundAndSelf();
        }
    }

    /**
     * Turning the alarm on cancels any earlier one, enables the boot receiver component so
     * tracking can resume after a reboot, and arms an inexact hourly RTC_WAKEUP alarm whose first
     * firing is one hour from now.
     */
    private static void scheduleRepeatingAlarm(Context context, boolean on) {
        Object alarmServiceObject = context.getSystemService(Context.ALARM_SERVICE);
        Logger2.logDebug("Boot count: " + ConnectivityChecker.getBootCount(context));
        if (alarmServiceObject instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) alarmServiceObject;
            if (on) {
                alarmManager.cancel(regularPendingIntent(context));
                BootCompletedReceiver.setComponentEnabled(context);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS,
                        DateUtils.HOUR_IN_MILLIS,
                        regularPendingIntent(context));
                Logger2.logDebug("-> scheduleRepeatingAlarm ");
            } else {
                alarmManager.cancel(regularPendingIntent(context));
                Logger2.logDebug("-> scheduleRepeatingAlarm false");

            }

        }
    }

    /**
     * Arms or cancels the exact end-of-day alarm. Cancelling passes timestamp 0, which still
     * matches the armed alarm because PendingIntent matching ignores extras.
     */
    private static void scheduleSingleAlarm(Context context, boolean on, long timestamp) {
        Object objectAlarmService = context.getSystemService(Context.ALARM_SERVICE);
        if (objectAlarmService instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) objectAlarmService;
            if (on) {
                // In android 31 and above, specific permission is required to set exact alarms.
                if (Build.VERSION.SDK_INT >= 31) {
                    // Without the exact-alarm permission nothing is scheduled and nothing is
                    // logged; the hourly alarm still runs.
                    if(alarmManager.canScheduleExactAlarms()) {
                        setExactSingleAlarm(context, timestamp, alarmManager);
                    }
                } else {
                    setExactSingleAlarm(context, timestamp, alarmManager);
                }

            } else {
                alarmManager.cancel(endOfDayPendingIntent(context, 0));
                Logger2.logDebug("scheduleSingleAlarm: false");
            }
        } else {
            Logger2.logDebug("ALARM_SERVICE is not available");
        }
    }

    /**
     * Starts the service with an empty action, so handleIntent only registers the sensor and
     * returns START_STICKY.
     */
    public static void startTracking(Context context) {
        exportAndSchedule(context, "");
    }

    public static void notifyBoot(Context context) {
        exportAndSchedule(context, "com.ralnoto.tracker.legacy.track.StepTrackerService.boot");
    }

    /**
     * Cancels both alarms before asking the service to stop, so no flush alarm restarts it
     * afterwards.
     */
    public static void stopTracking(Context context) {
        scheduleRepeatingAlarm(context, false);
        scheduleSingleAlarm(context, false, 0);
        if (PermissionUtils.hasActivityRecognition(context)) {
            startServiceSafely(context,
                    "com.ralnoto.tracker.legacy.track.StepTrackerService.stop");
        } else {
            // just stop the service
            try {
                // A plain start is used here because startServiceSafely, with no permission, calls
                // setTrackingEnabled(false), which would lead straight back into this method.
                context.startService(new Intent(context, StepTrackerService.class).setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.stop"));
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

    }

    /**
     * Fires one minute before the given end-of-day time so the final flush happens on the same
     * day. FLAG_UPDATE_CURRENT in endOfDayPendingIntent makes the newest timestamp extra replace
     * the stored one.
     */
    private static void setExactSingleAlarm(Context context, long timestamp, AlarmManager alarmManager) {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, timestamp - DateUtils.MINUTE_IN_MILLIS,
                endOfDayPendingIntent(context, timestamp));
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timestamp - DateUtils.MINUTE_IN_MILLIS,
                        endOfDayPendingIntent(context, timestamp));
                Logger2.logDebug("scheduleSingleAlarm: true, timestamp: " + new Date(timestamp).toString());
    }

    /**
     * When permission is missing, tracking is switched off instead of starting the service; that
     * path clears the stored mode and cancels the alarms through stopTracking.
     */
    private static void startServiceSafely(Context context, String action) {
        if(!PermissionUtils.hasActivityRecognition(context)) {
            // Disable tracking as permission is not granted
            setTrackingEnabled(context, false);
            return;
        }
        try {
            ContextCompat.startForegroundService(context, new Intent(context, StepTrackerService.class).setAction(action));
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Called at the start of onCreate, onStartCommand and stopForegroundAndSelf, because a service
     * launched through startForegroundService must call startForeground promptly. API 34 and above
     * also requires the health service type. Id 102 keeps a single notification across repeated
     * calls.
     */
    private void startForegroundNotification() {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(102, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH);
            } else {
                startForeground(102, buildNotification());
            }
        }catch (Exception e) {
            Logger2.logException(e);
        }
    }
    /**
     * Does nothing unless both the feature switch and the stored automatic mode are on. Otherwise
     * it starts the service with the given action, arms today's end-of-day alarm and arms the
     * hourly alarm.
     */
    private static void exportAndSchedule(Context context, String action) {
        if (!AppSettings.isTrackingFeatureEnabled()) {
            return;
        }
        if (!TrackerApplication.getInstance2().getSettings().getAutomaticStepCounterMode()) {
            return;
        }
        if (context != null) {
            startServiceSafely(context, action);
            scheduleSingleAlarm(context, true, DateUtils2.setToEndOfDay(Calendar.getInstance()).getTime());
            scheduleRepeatingAlarm(context, true);
        } else {
            Logger2.logDebug("Cannot export step tracker: context is absent");
            return;
        }
    }

    /**
     * Enters the foreground before stopping, which satisfies the startForeground requirement when
     * the service was started only to stop.
     */
    private void stopForegroundAndSelf() {
        startForegroundNotification();
        stopForeground(true);
        stopSelf();
    }

    /**
     * The mode is saved before starting, because exportAndSchedule returns early unless the stored
     * automatic mode is true.
     */
    public static void setTrackingEnabled(Context context, boolean isChecked) {
        TrackerApplication.getInstance2().getSettings().setAutomaticStepCounterMode(isChecked);
        if (isChecked) {
            StepTrackerService.startTracking(context);
        } else {
            Logger2.logDebug("TrackService OFF");
            StepTrackerService.stopTracking(context);
        }
    }

    /**
     * Tracking is enabled here only when requestActivityRecognition returns false.
     */
    public static void enableFromActivity(Activity activity) {
        if (!PermissionUtils.requestActivityRecognition(activity)) {
            setTrackingEnabled(activity, true);
        }
    }

    /**
     * The notification opens StartActivity with a fixed action. FLAG_IMMUTABLE is required for
     * PendingIntents on API 31 and above. setProgress(0, 0, false) shows no progress bar.
     */
    private Notification buildNotification() {
        Intent intent = new Intent(TrackerApplication.getInstance2(), StartActivity.class);
        intent.setAction("com.ralnoto.tracker.legacy.service.action.main");
        return NotificationChannelType.createBuilder(getApplicationContext(), new NotificationChannelType.ForegroundChannel())
                .setContentTitle(getString(ResourceIdsText.stepCounterTitle))
                .setProgress(0, 0, false)
                .setSmallIcon(DisplayUtils.getThemeResourceId(this, ResourceIds.notificationTheme,
                        AttrIds.notificationSmallIcon, ResourceIdsSingle.defaultNotificationSmallIcon))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableIds.notificationLargeIcon))
                .setContentIntent(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    /**
     * Reports a reboot when the device's global boot count has grown past the saved one, for
     * example 13 against a saved 12. It also reports one when the sensor reads 0 while a positive
     * count is stored, which is the only test used if the global boot count setting is missing.
     */
    private static boolean shouldRestoreAfterBoot(Context context, int totalSteps, AppPreferences settings) {
        try {
            int currentBootCount = Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT);
            int savedBootCount = TrackerApplication.getInstance2().getSettings().getStepServiceBootCount(currentBootCount);
            return (currentBootCount > savedBootCount || (totalSteps == 0 && settings.getStepsCount() > 0));
        } catch (Settings.SettingNotFoundException e) {
            Logger2.logException(e);
            return totalSteps == 0 && settings.getStepsCount() > 0;
        }
    }

    /**
     * Stores 0 when the platform does not provide a boot count, so the next comparison treats any
     * real count as newer.
     */
    private static void saveBootCount(Context context) {
        int bootCount = 0;
        try {
            bootCount = Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT);
        } catch (Settings.SettingNotFoundException e) {
            Logger2.logException(e);
        }
        TrackerApplication.getInstance2().getSettings().setStepServiceBootCount(bootCount);
    }

    /**
     * Releases the wake locks held for alarm-triggered intents. The list is cleared afterwards, so
     * the delayed call and the sensor-triggered call never complete the same intent twice.
     */
    private void completeWakefulIntents() {
        if (!wakefulIntents.isEmpty()) {
            Logger2.logDebug("competeWakefulIntents*");
            for (Intent i : wakefulIntents) {
                WakefulBroadcastReceiver.completeWakefulIntent(i);
            }
            wakefulIntents.clear();
        }
    }

    /**
     * Uses the default time zone of Calendar, so the end of day is local to the device.
     */
    private long endOfDayMillis(long ms) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        return DateUtils2.setToEndOfDay(calendar).getTime();
    }

    /**
     * Request code 0 is shared with regularPendingIntent; the two stay distinct because their
     * target receiver classes differ.
     */
    private static android.app.PendingIntent endOfDayPendingIntent(Context context, long timestamp) {
        return android.app.PendingIntent.getBroadcast(context, 0,
                new Intent(context, FlushStepsEndOfDayBroadcastReceiver.class).putExtra(
                        timestampExtraKey, timestamp),
                android.app.PendingIntent.FLAG_IMMUTABLE
                        | android.app.PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and creates a new one each
     * call. The wakeful flag makes handleIntent keep the intent until completeWakefulIntents runs.
     */
    private static android.app.PendingIntent regularPendingIntent(Context context) {
        return android.app.PendingIntent.getBroadcast(context, 0,
                new Intent(context, FlushStepsRegularBroadcastReceiver.class)
                        .putExtra(StepsAlarmReceiver.IS_WAKEFUL_INTENT_FLAG, true),
                android.app.PendingIntent.FLAG_IMMUTABLE
                        | android.app.PendingIntent.FLAG_CANCEL_CURRENT);
    }



    /**
     * Returns the restart mode for onStartCommand: START_NOT_STICKY after a stop, START_STICKY for
     * every other action, including empty or unknown ones.
     */
    private int handleIntent(Intent intent) {
        if(!"com.ralnoto.tracker.legacy.track.StepTrackerService.stop".equals(intent.getAction())) {
            registerSensorOrStop(true);
        }
        final boolean isIntentWakeful = intent.getBooleanExtra(StepsAlarmReceiver.IS_WAKEFUL_INTENT_FLAG, false);
        Logger2.logDebug("handleIntent: IS_WAKEFUL_INTENT_FLAG -> " + isIntentWakeful + ", isForeground -> " + Foreground.isInForeground());
        if(isIntentWakeful) {
            wakefulIntents.add(intent);
            // Ten seconds caps how long a wakeful intent stays pending if no sensor reading
            // arrives.
            handler.postDelayed(this::completeWakefulIntents, 10000);
        }
        if ("com.ralnoto.tracker.legacy.track.StepTrackerService.boot".equals(intent.getAction())) {
            Logger2.logDebug("=== ACTION.BOOT_ACTION ===");
            onNewBoot();
        } else if ("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_end_of_day".equals(intent.getAction())) {
            Logger2.logDebug("=== ACTION.FLUSH_STEPS_END_OF_DAY_ALARM_ACTION ===");
            // The next alarm is set for the end of the day after the alarm's own date, for example
            // an alarm for one day's end is followed by one for the next day's end. A missing
            // timestamp of 0 dates it from the epoch instead.
            long timestamp = intent.getLongExtra(timestampExtraKey, 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timestamp));
            calendar.add(Calendar.DATE, 1);
            scheduleSingleAlarm(this, true, DateUtils2.setToEndOfDay(calendar).getTime());
            // Besides the scheduled task, the export for this day is also finished by updateSteps,
            // triggered through lastAction on the next sensor reading.
            TaskScheduler.schedule(this, ParamFactory.create("EXPORT_STEPS_TASK"));
        } else if ("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_regular".equals(intent.getAction())) {
            Logger2.logDebug("=== ACTION.FLUSH_STEPS_REGULAR_ALARM_ACTION ===");
            // The hourly schedule is set again, since a one-shot alarm on the same intent
            // replaces it.
            scheduleRepeatingAlarm(this, true);
            StepExportTask stepExportTask = new StepExportTask(true);
            disposables.add(stepExportTask.execute()
                    .subscribe(n -> onRegularFlushed(n), t -> Logger2.logException(t)));
        } else if ("com.ralnoto.tracker.legacy.track.StepTrackerService.stop".equals(intent.getAction())) {
            // Both alarms are cancelled and a final non-periodic export is started before the
            // sensor is released and the service stops.
            scheduleRepeatingAlarm(this, false);
            scheduleSingleAlarm(this, false, 0);
            StepExportTask stepExportTask = new StepExportTask(false);
            disposables.add(stepExportTask.execute()
                    .subscribe(n -> onStopFlushed(n), t -> Logger2.logException(t)));
            unregisterSensor();
            stopForegroundAndSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground state is entered before any other work, even for a null intent, to meet the
        // deadline set by startForegroundService.
        startForegroundNotification();
        int result;
        // A null intent arrives when the system recreates the service after a START_STICKY return;
        // the sensor was already registered in onCreate.
        if (intent != null) {
            result = handleIntent(intent);
        } else {
            Logger2.logDebug("StepTrackerService starts without intent");
            result = START_STICKY;
        }
        // Stored only after handleIntent runs, so an end-of-day action affects the next sensor
        // reading rather than this command.
        lastAction = intent != null ? CommonUtils.nullToEmptyString(intent.getAction()) : "";
        return result;
    }

    /**
     * When the app's task is removed, a one-shot alarm 500 ms later goes through
     * FlushStepsRegularBroadcastReceiver and restarts the service. The regular-flush handler then
     * re-arms the hourly schedule.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Object alarmServiceObject = getSystemService(Context.ALARM_SERVICE);
        Logger2.logDebug("onTaskRemoved");
        if (alarmServiceObject instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) alarmServiceObject;
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 500,
                    regularPendingIntent(this));
            Logger2.logDebug("-> schedule onTaskRemoved Alarm ");

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients interact only through start intents.
        return null;
    }

    /**
     * Each reading also releases any pending wakeful intents, because the alarm's purpose of
     * getting a reading is met once one arrives.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.values.length > 0) {
            onStepCountReceived(event.values[0]);
            Logger2.logDebug("onSensorChanged: " + String.valueOf(event.values[0]));
            completeWakefulIntents();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The sensor is registered without a toast. An RxJava interval on the io scheduler then runs a
     * non-periodic export every 300 seconds, first after 300 seconds, uploads pending workouts
     * after each export and ignores the emitted values.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
        Logger2.logDebug("=== StepTrackerService OnCreate ===");
        registerSensorOrStop(false);
        disposables.add(Observable.interval(300L, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io())
                .flatMap(StepTrackerService::createExportSource)
                .flatMap(StepTrackerService::flushThenEmit)
                .compose(PaginatedRequests.asyncTransformer())
                .ignoreElements()
                .subscribe(StepTrackerService::onSyncDone,
                        t -> Logger2.logException(t)));
    }

    /**
     * Completes pending wakeful intents and disposes every export and the interval loop before
     * releasing the sensor. clear keeps the container usable, although the service instance is not
     * reused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.logDebug("=== StepTrackerService onDestroy ===");
        completeWakefulIntents();
        disposables.clear();
        stopForeground(true);
        unregisterSensor();
    }
}
