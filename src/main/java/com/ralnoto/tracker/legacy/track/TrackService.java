/*
 * Runs a workout recording as an Android foreground service: a location provider feeds fixes into
 * the shared SpeedMonitor, which filters them, stores trackpoints and updates the workout's
 * distance, duration and speed, while a local-broadcast receiver stores heart rate samples.
 * Callers never hold the service; the static helpers send intents with an action string through
 * startForegroundService, and onStartCommand passes them to handleIntent. State lives both in app
 * settings (start time, pause duration, paused flag, active workout id, where -1 means none) and
 * in static fields, so static queries and endWorkout also work while no service instance exists.
 * Timers drive periodic updates (29 s), pause accounting (1 s) and a 30-minute no-GPS timeout, and
 * alarms restart the service to restore tracking. A session begins with launchForegroundService,
 * toggles with pauseService and launchService, and ends with shutdownService.
 */
package com.ralnoto.tracker.legacy.track;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutEndTime;
import com.ralnoto.tracker.legacy.model.events.TrackLimitationEvent;
import com.ralnoto.tracker.legacy.model.events.TrackOutOfRangeEvent;
import com.ralnoto.tracker.legacy.model.events.TrackStartEvent;
import com.ralnoto.tracker.legacy.model.events.WorkoutRestoredEvent;
import com.ralnoto.tracker.legacy.receivers.BootCompletedReceiver;
import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.DisplayUtils;
import com.ralnoto.tracker.legacy.utils.LocationHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.WorkoutSegmentUtils;

import app.core.AttrIds;
import core.DrawableIds;
import core.ImageIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import app.notify.NotificationChannelType;

import app.sync.WorkoutSyncTask;

import tracking.LocationFilter;
import tracking.SpeedChecker;

import v2.LocationProvider;
import v2.TrackpointListener;

import app.location.FallbackLocationProvider;

import app.workout.WorkoutHelper;

/**
 * Background service: receives location updates while tracking a workout
 *
 */
public class TrackService extends Service {
    /**
     * Actions the static helpers put on intents and handleIntent dispatches on; ACTION_MAIN and
     * ACTION_MAIN_AND_STOP are set only on the notification's intents for the cockpit activity and
     * are not dispatched here.
     */
    private static final String ACTION_START_FOREGROUND = "com.ralnoto.tracker.legacy.service.action.start_foreground";
    private static final String ACTION_UPDATE = "com.ralnoto.tracker.legacy.service.action.update";
    private static final String ACTION_STOP = "com.ralnoto.tracker.legacy.service.action.stop";
    private static final String ACTION_PAUSE = "com.ralnoto.tracker.legacy.service.action.pause";
    private static final String ACTION_RESTORE = "com.ralnoto.tracker.legacy.service.action.restore";
    private static final String ACTION_NOTIFICATION_STOP = "com.ralnoto.tracker.legacy.service.action.notification_stop";
    private static final String ACTION_START = "com.ralnoto.tracker.legacy.service.action.start";
    private static final String ACTION_START_LOCATION_UPDATES = "com.ralnoto.tracker.legacy.service.action.start_location_updates";
    private static final String ACTION_MAIN = "com.ralnoto.tracker.legacy.service.action.main";
    private static final String ACTION_MAIN_AND_STOP = "com.ralnoto.tracker.legacy.service.action.main_and_stop";

    /**
     * Every startForeground call passes this id, so each call replaces the one ongoing
     * notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = 101;

    /**
     * 29,000 ms between forced ACTION_UPDATE intents sent by scheduleUpdateTimer.
     */
    private static final long UPDATE_PERIOD = 29 * 1000;

    /**
     * Location listeners get one fix and are removed (notifyListeners is called with firstOnly
     * true); trackpoint listeners stay registered and get each stored filtered point. Weak
     * references let a listener be collected without unregistering, and the copy-on-write sets
     * allow removal while iterating.
     */
    private static CopyOnWriteArraySet<WeakReference<TrackpointListener>> locationListeners = new CopyOnWriteArraySet<>();
    private static CopyOnWriteArraySet<WeakReference<TrackpointListener>> trackpointListeners = new CopyOnWriteArraySet<>();

    /**
     * Created lazily by getLocationFilter and set to null in onDestroy, so a later session starts
     * with a fresh filter.
     */
    private static LocationFilter locationFilter;
    /**
     * Static so the static checkDistanceLimit can cancel the update cycle once the time limit is
     * hit.
     */
    private static Timer updateTimer;

    /**
     * Set by checkDistanceLimit and read by handleIntent to refuse ACTION_START; volatile because
     * timer threads write it.
     */
    private static volatile boolean limitExceeded;
    /**
     * True from onCreate until stopTracking or onDestroy; isRunning exposes it to other components
     * and to the SpeedMonitor callbacks.
     */
    private static volatile boolean serviceRunning;

    /**
     * Partial wake lock created once per instance by acquireWakeLock and released on stop or
     * destroy.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Reference fix for speed checks in SpeedMonitor; it is set on the first accepted fix and then
     * overwritten in place on each stored point.
     */
    private static Location lastLocation;

    /**
     * A single instance shared by all service instances; it is the listener given to the location
     * provider, and its constructor arms the 30-minute GPS timeout as soon as the class loads.
     */
    private static SpeedMonitor speedMonitor = new SpeedMonitor();

    /**
     * Periodic sync stream started in onCreate and disposed in stopTracking.
     */
    private Disposable syncSubscription;

    /**
     * Runs only while paused, recomputing the pause duration each second; it is cancelled on
     * resume, stop and destroy.
     */
    private Timer pauseTimer;
    /**
     * Created once as a FallbackLocationProvider and reused; pauseTracking and stopTracking stop
     * it.
     */
    private static LocationProvider locationSource;

    /**
     * Stores heart rate samples from "NEW_MEASUREMENT" local broadcasts; it is registered in
     * startForegroundTracking and restoreWorkout and unregistered in stopTracking.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Samples that arrive while paused are dropped, so heart rate is recorded only during
            // active segments.
            if (intent != null && "NEW_MEASUREMENT".equalsIgnoreCase(intent.getAction()) && !isPaused()) {
                STHeartRateMeasurement measurement = intent.getParcelableExtra("MEASUREMENT");
                // The insert runs inside an ActiveAndroid transaction; samples with a zero heart
                // beat or with no current workout are skipped but the transaction still commits.
                ActiveAndroid.beginTransaction();
                try {
                    Workout workout = WorkoutHelper.findCurrentWorkout();
                    if (workout != null && measurement.getHeartBeat() != 0) {
                        // The RR value is divided by 1000 before storing, e.g. 850 becomes 0.85,
                        // and the sample time is the measurement's own timestamp as an ISO UTC
                        // string.
                        HeartrateTimeseries heartrateValue = new HeartrateTimeseries.HeartrateTimeseriesBuilder()
                                .time(DateUtils2.toIsoUtcString(new Date(measurement.getTimeStamp())))
                                .bpm(measurement.getHeartBeat())
                                .rr(measurement.getRrValue() / 1000.0)
                                .workout(workout)
                                .originId(WorkoutHelper.randomId())
                                .build();
                        heartrateValue.setSynced(false);
                        heartrateValue.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    // The finally block closes the transaction and notifies content observers of
                    // the heart rate table even when the save threw.
                    ActiveAndroid.endTransaction();
                    getContentResolver().notifyChange(ContentProvider.createUri(HeartrateTimeseries.class, null), null);
                }
            }
        }
    };

    /**
     * Calls each live listener with the location. A reference is removed if its listener was
     * collected or if firstOnly is set, so with firstOnly every listener present at the call is
     * notified once and then dropped, not only the first one.
     */
    private static void notifyListeners(final Location location, CopyOnWriteArraySet<WeakReference<TrackpointListener>> listeners, boolean firstOnly) {
        if (listeners.isEmpty()) {
            return;
        }
        for (WeakReference<TrackpointListener> listenerRef : listeners) {
            TrackpointListener listener = listenerRef.get();
            if (listener != null) {
                listener.onLocation(location);
            }
            if (firstOnly || listener == null) {
                listeners.remove(listenerRef);
            }
        }
    }

    /**
     * @return location filter instance
     */
    private static LocationFilter getLocationFilter() {
        // Not synchronized; the filter is shared by the static SpeedMonitor callbacks.
        if (locationFilter == null) {
            locationFilter = new LocationFilter();
        }
        return locationFilter;
    }

    /**
     * @param currentLocation     current location
     * @param referenceLocation   reference location
     * @return the speed between both locations, or the speed of the current location without reference
     */
    private static float computeSpeed(Location currentLocation, Location referenceLocation) {
        // Without a reference fix this falls back to the speed the device reported; with one,
        // AppUtils derives it from the two fixes.
        float speed = currentLocation.getSpeed();
        if (referenceLocation != null) {
            speed = (float) AppUtils.computeSpeedBetween(currentLocation, referenceLocation);
        }
        return speed;
    }

    /**
     * Returns elapsed workout time
     *
     * @return time in milliseconds
     */
    public static long getElapsedTime() {
        // Both values come from settings, so this works without a running service.
        long startTime = TrackerApplication.getInstance2().getSettings().getActiveWorkoutStartTime();
        long pauseDuration = TrackerApplication.getInstance2().getSettings().getActiveWorkoutPauseDuration();
        long elapsedTime = 0;
        // A start time of 0 (the value resetState writes) means no workout and gives 0. Otherwise,
        // e.g. now 1,700,000, start 1,000,000 and pause 100,000 gives 600,000 ms of active time.
        if (startTime != 0) {
            long now = System.currentTimeMillis();
            elapsedTime = now - startTime - pauseDuration;
        }
        return elapsedTime;
    }

    /**
     * Creates PendingIntent for restoring tracking
     *
     * @return the PendingIntent for restoring tracking
     */
    public static PendingIntent createRestorePendingIntent(Context ctx) {
        // The same intent is used by the repeating alarm, the task-removed alarm and
        // restoreService.
        Intent intent = new Intent(ctx, TrackService.class)
                .setAction(ACTION_RESTORE);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this intent, and
        // AlarmManager.cancel matches by an equal intent, so cancelling with a newly built one
        // still clears the scheduled alarm.
        return PendingIntent.getForegroundService(ctx, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Handle received intents and perform appropriate action
     */
    private void handleIntent(Intent intent) {
        // Starting a new session while settings still hold an active workout first finishes and
        // resets that workout, so only one workout is active.
        if (ACTION_START_FOREGROUND.equals(intent.getAction())) {
            if (isWorkoutStarted()) {
                finishWorkout();
            }
            startForegroundTracking();
        } else if (ACTION_STOP.equals(intent.getAction())) {
            stopTracking(false);
        } else if (ACTION_PAUSE.equals(intent.getAction())) {
            pauseTracking(false);
        } else if (ACTION_NOTIFICATION_STOP.equals(intent.getAction())) {
            pauseTracking(true);
        } else if (ACTION_START.equals(intent.getAction())) {
            TrackerApplication.getInstance2().getSettings().setActiveWorkoutStopped(false);
            // After the time limit is hit, the stopped flag is cleared but tracking is not
            // resumed.
            if (!limitExceeded) {
                startTracking();
            }
        } else if (ACTION_UPDATE.equals(intent.getAction())) {
            updateWorkout();
        } else if (ACTION_RESTORE.equals(intent.getAction())) {
            de.greenrobot.event.EventBus.getDefault().post(new WorkoutRestoredEvent());
            restoreWorkout();
        } else if (ACTION_START_LOCATION_UPDATES.equals(intent.getAction())) {
            startLocationUpdates();
        }

        // Runs after every action; once no workout is active, the periodic restore alarm is
        // cancelled so it does not restart the service for nothing.
        if (!isWorkoutStarted()) {
            scheduleLimitAlarm(TrackService.this, false);
        }
    }

    /**
     * Finish current segment and update stats
     *
     * @param fromNotification Indicates that the function called from notification
     */
    private void pauseTracking(Boolean fromNotification) {
        // With no current workout the segment bump and upload are skipped, but the pause
        // bookkeeping below still runs.
        Workout workout = WorkoutHelper.findCurrentWorkout();
        if (workout != null) {
            // Bumping currentSegment inside a transaction makes trackpoints saved after resume
            // carry the new segment number, since saveTrackpoint reads it from the workout.
            ActiveAndroid.beginTransaction();
            try {
                // increase the segment number
                workout.setCurrentSegment(workout.getCurrentSegment() + 1);
                workout.save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            // try to upload pending workouts
            WorkoutHelper.uploadPendingWorkouts();
        }

        // The stored value is pause start minus the pause so far, which lets the pause timer
        // rebuild the total. E.g. 10,000 ms already paused and a pause at 100,000 stores 90,000;
        // at 105,000 the timer computes 105,000 − 90,000 = 15,000 ms.
        long currentTime = System.currentTimeMillis();
        long pauseDuration = TrackerApplication.getInstance2().getSettings().getActiveWorkoutPauseDuration();

        TrackerApplication.getInstance2().getSettings().setActiveWorkoutPaused(true);
        TrackerApplication.getInstance2().getSettings().setWorkoutLastPauseTime(currentTime);

        long activeTime = currentTime - pauseDuration;
        TrackerApplication.getInstance2().getSettings().setWorkoutActiveDuration(activeTime);

        // The segment closes at the pause time recorded above.
        WorkoutSegmentUtils.endSegment(workout, DateUtils2.toIsoUtcString(new Date(currentTime)), true);

        // While speed-limited, lastLocation is kept so the paused SpeedMonitor can compare new
        // fixes against it and resume when speed is back in range.
        if (!speedMonitor.isSpeedLimited()) {
            lastLocation = null;
        }

        if (locationFilter != null) {
            locationFilter.reset();
        }

        // Location updates keep running during a speed or GPS limit pause, because
        // SpeedMonitor.onLocation needs fresh fixes to detect recovery and call launchService; for
        // a plain pause they stop to save power.
        if (locationSource != null) {
            if (!speedMonitor.isSpeedLimited() && !speedMonitor.isGpsLimited()) {
                locationSource.stop();
            }
        }

        // Starts the one-second pause accounting, then posts a sticky event with the running state
        // and whether the pause came from the notification.
        schedulePauseTimer();
        de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(isRunning(), fromNotification));
    }

    /**
     *
     * Restores location update listener.
     * Registers receiver to listen to bpm updates.
     * Starts foreground mode.
     */
    private synchronized void restoreWorkout() {
        // Restores only when settings point to an existing workout; otherwise the service keeps
        // only the foreground notification from onStartCommand.
        if (WorkoutHelper.findCurrentWorkout() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("NEW_MEASUREMENT");
            // Unregistering first prevents a second registration of the same receiver when restore
            // runs again on an instance that is already listening.
            LocalBroadcastManager.getInstance(TrackService.this).unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(TrackService.this).registerReceiver(receiver, filter);

            // A paused workout only resumes counting pause time. Location updates restart only
            // when it is running with a route activity and this instance has not started them.
            if (isPaused()) {
                schedulePauseTimer();
            } else if (hasTrackableActivity() && (wakeLock == null || !wakeLock.isHeld())) {
                startLocationUpdates();
            }

            WorkoutHelper.uploadPendingWorkouts();

            // The notification is rebuilt so its actions match the paused or running state, and
            // the update timer restarts because a restored instance has none.
            startForeground(NOTIFICATION_ID, buildNotification());
            scheduleUpdateTimer();
        }
    }

    /**
     * Start or resume workout segment
     */
    private void startTracking() {
        // The flag is cleared first because buildNotification and SpeedMonitor read it to choose
        // the running behaviour.
        TrackerApplication.getInstance2().getSettings().setActiveWorkoutPaused(false);

        if (hasTrackableActivity()) {
            startLocationUpdates();

            // Resuming while speed-limited records a new pause start in the speed checker.
            if (speedMonitor.isSpeedLimited()) {
                speedMonitor.setPauseStart(System.currentTimeMillis());
            }

            // Resuming while GPS-limited re-arms the 30-minute timeout and keeps the limit flag
            // set. The dismiss branch in rescheduleGpsTimer does not fire because the paused flag
            // is already false.
            if (speedMonitor.isGpsLimited()) {
                speedMonitor.rescheduleGpsTimer(SpeedMonitor.TIMEOUT_MILLIS);
                speedMonitor.setLimitState(true);
            }
        }

        Workout workout = WorkoutHelper.findCurrentWorkout();

        // Opens a new segment at the current time; the segment number was already advanced by
        // pauseTracking.
        WorkoutSegmentUtils.startSegment(workout, DateUtils2.toIsoUtcString(new Date(System.currentTimeMillis())));
        // Stops pause accounting so the pause duration stays at its last computed value.
        AppUtils.cancelTimer(pauseTimer);

        de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(true, null));
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    /**
     * Start in foreground mode.
     * Starts location updates, heartrate subscription.
     * Creates the workout.
     * Uploads previously non-synced workouts
     */
    private void startForegroundTracking() {
        // Enables the boot receiver so an active workout can be handled after a reboot.
        BootCompletedReceiver.setComponentEnabled(TrackService.this);

        // register receiver to listen to bpm
        IntentFilter filter = new IntentFilter();
        filter.addAction("NEW_MEASUREMENT");
        // No unregister here; handleIntent comes here only for ACTION_START_FOREGROUND, and a new
        // session follows a finished workout.
        LocalBroadcastManager.getInstance(TrackService.this).registerReceiver(receiver, filter);

        if (hasTrackableActivity()) {
            startLocationUpdates();

            if (speedMonitor != null) {
                // Arms the 30-minute no-fix timeout from the session start.
                speedMonitor.rescheduleGpsTimer(SpeedMonitor.TIMEOUT_MILLIS);
            }
        }

        // Must run before createWorkout, which takes the workout time from this setting, and
        // before getElapsedTime is used.
        TrackerApplication.getInstance2().getSettings().setActiveWorkoutStartTime(System.currentTimeMillis());

        // create the workout
        Workout workout = createWorkout();
        // Storing the id makes isWorkoutStarted true and lets WorkoutHelper find the current
        // workout.
        TrackerApplication.getInstance2().getSettings().setActiveWorkoutDatabaseId(workout.getId());

        WorkoutHelper.uploadPendingWorkouts();
        scheduleUpdateTimer();

        // A sticky event, so subscribers that register later still see the current running state.
        de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(isRunning(), null));
    }

    /**
     * Stops tracking, ends the workout and stops the service
     */
    private void stopTracking(boolean byUser) {
        // release wake lock
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        // Timers are cancelled before settings are reset so a late tick does not write pause or
        // update data for a finished workout.
        AppUtils.cancelTimer(pauseTimer);
        AppUtils.cancelTimer(updateTimer);

        // Clearing the shared location state keeps the next session from measuring speed or
        // distance against a stale fix.
        lastLocation = null;

        if (locationFilter != null) {
            locationFilter.reset();
        }

        if (locationSource != null) {
            locationSource.stop();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        // Cleared before endWorkout and before the event, so the posted TrackStartEvent reports
        // not running.
        serviceRunning = false;
        limitExceeded = false;

        // Must run before resetState: endWorkout reads start time, pause time and pause duration
        // from settings, and resetState sets them to zero.
        endWorkout(byUser);

        de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(isRunning(), null));

        // Clears all active-workout settings, so isWorkoutStarted becomes false and onDestroy
        // cancels the restore alarm.
        resetState();
        speedMonitor.resetMonitor();

        if (syncSubscription != null) {
            syncSubscription.dispose();
        }

        // Removes the notification and ends the service; onDestroy then releases the remaining
        // resources.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Handle update period of the workout.
     * Finish current workout segment.
     * Query database for current workout and update stats.
     *
     */
    private void updateWorkout() {
        // Called every 29 s by the update timer and on demand through updateService; the segment
        // close and duration update are committed together.
        ActiveAndroid.beginTransaction();
        try {
            Workout workout = WorkoutHelper.findCurrentWorkout();

            if (workout != null) {
                // While paused the segment is already closed by pauseTracking, so only duration
                // and limit are updated.
                if (!isPaused()) {
                    WorkoutSegmentUtils.endSegment(workout, DateUtils2.toIsoUtcString(new Date(System.currentTimeMillis())), false);
                }

                // Duration is stored in seconds, e.g. 95,500 ms becomes 95.5.
                long elapsedMillis = getElapsedTime();
                workout.setDuration(elapsedMillis / 1000.0);
                workout.save();

                //now check if the workout got out of range
                checkDistanceLimit(elapsedMillis);
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // Rebuilds the notification so its chronometer and actions reflect the latest settings.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    /**
     * True only when the repository marks the last chosen activity as a route activity and the
     * settings' hasWorkoutActivity check for it is false. A NotFoundException is logged and gives
     * false, so location tracking is not started for unknown activities.
     */
    public static boolean hasTrackableActivity() {
        try {
            String lastWorkoutActivity = TrackerApplication.getInstance2().getSettings().getLastWorkoutActivity();
            return DataRepository.hasRouteActivity(lastWorkoutActivity) && !TrackerApplication.getInstance2().getSettings().hasWorkoutActivity(lastWorkoutActivity);
        } catch (DataRepository.NotFoundException e) {
            Logger2.logException(e);
        }
        return false;
    }

    /**
     * Set once the time limit in checkDistanceLimit is exceeded; cleared on stop and destroy.
     */
    public static boolean isLimitExceeded() {
        return limitExceeded;
    }

    public static boolean isRunning() {
        return serviceRunning;
    }

    public static boolean isWorkoutStarted() {
        // resetState writes -1 as the id, so -1 means no active workout.
        Long activeDatabaseId = TrackerApplication.getInstance2().getSettings().getActiveWorkoutDatabaseId();

        return -1 != activeDatabaseId;
    }

    public static boolean isPaused() {
        return TrackerApplication.getInstance2().getSettings().isActiveWorkoutPaused();
    }

    /**
     * Adapter with a fixed parameter type, passed as a lambda from finishWorkout; the workout
     * argument is not used.
     */
    private static void uploadPending(Workout ignored) {

        WorkoutHelper.uploadPendingWorkouts();
    }

    /**
     * Maps each interval tick to a new sync task that is not forced; the tick value itself is not
     * used.
     */
    private static ObservableSource createSyncScheduler(Long ignored) {

        return new WorkoutSyncTask(false).execute();
    }

    /**
     * Sync results are discarded; only errors are logged by the subscriber.
     */
    private static void ignoreResult(Unit ignored) {

    }

    /**
     * Runs inside WorkoutHelper.updateByIdAsync with the reloaded workout. A stop by the user
     * keeps the stored duration; otherwise the elapsed time captured before the reset is written,
     * e.g. 600,000 ms becomes 600.0 s.
     */
    private static void finishWorkoutEnd(boolean byUser, long elapsedMillis
            , String endTime, WorkoutEndTime dbEndTime, Workout workout) {

        if (!byUser) {
            workout.setDuration(elapsedMillis / 1000.0);
        }

        workout.setEndTime(endTime);
        workout.setSynced(false);
        workout.save();

        // The end-time row saved by endWorkout is deleted once the end time is saved on the
        // workout itself.
        dbEndTime.delete();

        WorkoutHelper.uploadPendingWorkouts();
    }

    private static Unit logMessage(String msg) {
        Logger2.logInfo(msg);
        return Unit.INSTANCE;
    }

    /**
     * Null contexts and sessions with no active workout are ignored. After a reboot (boot count
     * increased) the workout is ended and the state reset, since the recording cannot resume;
     * otherwise a stopped service is restored.
     */
    public static void restartIfNeeded(Context ctx) {
        if (ctx != null && isWorkoutStarted()) {
            if (ConnectivityChecker.hasBootCountIncreased(ctx)) {
                stopAndReset();
            } else if (!isRunning()){
                restoreService(ctx);
            }
        }
    }

    /**
     * Ends the workout as if stopped by the user and clears settings, but only when no service
     * instance is running, so a live session is not reset beneath it.
     */
    public static void stopAndReset() {
        if (!isRunning()) {
            endWorkout(true);
            resetState();
        }
    }

    /**
     * Cancels the GPS timeout and its Timer; the next getTimer call creates a new one, which the
     * static monitor needs across service instances.
     */
    private void releaseMonitor() {
        speedMonitor.resetMonitor();
        speedMonitor.stopTimer();
    }

    /**
     * Matches by identity; removing while iterating is allowed by the copy-on-write set.
     */
    public static void removeTrackpointListener(TrackpointListener listener) {
        for (WeakReference<TrackpointListener> listenerRef : trackpointListeners) {
            if (listenerRef.get() == listener) {
                trackpointListeners.remove(listenerRef);
            }
        }
    }

    /**
     * Listener for all raw fixes from the location provider. It checks speed, pauses or resumes
     * tracking through the service intents, and runs a GPS timeout that pauses tracking after 30
     * minutes with no accepted fix; accepted, filtered fixes are saved as trackpoints.
     */
    private static class SpeedMonitor implements TrackpointListener {
        /**
         * 30 minutes, e.g. 1,800,000 ms.
         */
        static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(30);
        private Timer timer;
        private SpeedChecker speedChecker = new SpeedChecker();
        private TimerTask gpsTimeoutTask = new GpsTimeoutTask();

        private SpeedMonitor() {
            getTimer().schedule(gpsTimeoutTask, TIMEOUT_MILLIS);
        }

        /**
         * Created lazily because stopTimer cancels the Timer and sets it to null, and a cancelled
         * Timer cannot schedule again.
         */
        private Timer getTimer() {
            if (timer == null) {
                timer = new Timer();
            }

            return timer;
        }

        /**
         * A failing check marks the check as not passed; tracking is paused only when the checker
         * reports both a speed limit and a required pause, and the sticky limitation event tells
         * the UI to show the speed warning.
         */
        private void checkSpeed(double speed) {
            if (!speedChecker.check(speed)) {
                Logger2.logDebug("Check failed");
                speedChecker.setCheckPassed(false);

                if (speedChecker.isSpeedLimited() && speedChecker.isPauseRequired()) {
                    Logger2.logDebug("Pause tracking ");
                    de.greenrobot.event.EventBus.getDefault().postSticky(new TrackLimitationEvent(TrackLimitationEvent.HANDLE_SPEED_LIMIT_TYPE, true));

                    // Pauses through an intent rather than directly, because this runs outside any
                    // service instance.
                    pauseService(TrackerApplication.getInstance2(), null);
                }
            } else {
                Logger2.logDebug("Check passed ");
                speedChecker.setCheckPassed(true);
            }
        }

        /**
         * Cancels the pending timeout and purges the Timer's queue. A value of 0 only cancels,
         * which is how resetMonitor disarms it.
         */
        private void rescheduleGpsTimer(long millis) {
            gpsTimeoutTask.cancel();
            getTimer().purge();

            if (millis > 0) {
                // A full-length re-arm while paused under a GPS limit means a fix arrived again:
                // the warning is dismissed, tracking resumes through launchService, and the limit
                // flag is cleared.
                if (millis == TIMEOUT_MILLIS && isPaused() && speedChecker.isGpsLimited()) {
                    Logger2.logDebug("Dismiss GPS warning");
                    de.greenrobot.event.EventBus.getDefault().postSticky(new TrackLimitationEvent(TrackLimitationEvent.HANDLE_GPS_LIMIT_TYPE, false));

                    launchService(TrackerApplication.getInstance2());
                    setLimitState(false);
                }

                // A new task is needed because a cancelled TimerTask cannot be scheduled again.
                gpsTimeoutTask = new GpsTimeoutTask();
                getTimer().schedule(gpsTimeoutTask, millis);
            }
        }

        @Override
        public void onLocation(final Location location) {
            // Fixes that LocationHelper does not rate better than lastLocation, with 20 as its
            // threshold argument, are dropped entirely, including listener notification.
            if (LocationHelper.isBetterLocation(location, lastLocation,20)) {

                // The first accepted fix becomes the reference; later ones update it only when a
                // trackpoint is stored.
                if (lastLocation == null) {
                    lastLocation = location;
                }

                // Each accepted fix during an active route session resets the 30-minute no-GPS
                // timeout.
                if (isRunning() && hasTrackableActivity()) {
                        // Schedule timer to track and handle any hard gps issues
                        rescheduleGpsTimer(SpeedMonitor.TIMEOUT_MILLIS);
                        float speed = computeSpeed(location, lastLocation);
                        Logger2.logDebug("New location with speed: " + speed);

                        // While running, the speed is checked and may trigger a pause. While
                        // paused under a speed limit, a passing check resumes tracking, posts the
                        // dismiss event and resets the checker.
                        if (!isPaused()) {
                            checkSpeed(speed);
                        } else {
                            if (speedChecker.isSpeedLimited() && speedChecker.check(speed)) {
                                launchService(TrackerApplication.getInstance2());
                                Logger2.logDebug("Dismiss speed warning");

                                de.greenrobot.event.EventBus.getDefault().postSticky(new TrackLimitationEvent(TrackLimitationEvent.HANDLE_SPEED_LIMIT_TYPE, false));
                                speedMonitor.resetMonitor();
                            }
                        }
                }

                // The previous filtered fix is read before filtering, so the distance delta is
                // measured from the last point the filter accepted.
                Location previousFiltered = getLocationFilter().getLastFiltered();
                Location filteredLocation = getLocationFilter().filter(location);

                // Location listeners get the filtered fix, or the raw fix if the filter rejected
                // it, and are then removed.
                notifyListeners(filteredLocation == null ? location : filteredLocation, locationListeners, true);

                // Only fixes the filter accepts, with the service running, not paused and on a
                // route activity, are stored; trackpoint listeners are told only after the
                // transaction ends.
                if (filteredLocation != null) {
                    float speed = computeSpeed(filteredLocation, previousFiltered);

                    if (!isPaused() && isRunning() && hasTrackableActivity()) {

                        // save the location and update the workout
                        ActiveAndroid.beginTransaction();
                        try {

                            // update the current workout
                            Workout currentWorkout = WorkoutHelper.findCurrentWorkout();

                            if (currentWorkout != null) {
                                speedChecker.setActivity(currentWorkout.getActivity());
                                // The chosen activity is passed to the speed checker, and
                                // lastLocation is overwritten in place with the raw fix.
                                lastLocation.set(location);

                                // The first filtered point adds 0 m. E.g. a stored distance of
                                // 1,200 m and a 15 m step give 1,215 m, both saved on the
                                // trackpoint and on the workout.
                                double distanceDelta = previousFiltered == null ? 0 : filteredLocation.distanceTo(previousFiltered);
                                double cumulativeDistance = currentWorkout.getDistance() + distanceDelta;

                                saveTrackpoint(filteredLocation, currentWorkout, cumulativeDistance);

                                updateWorkoutStats(currentWorkout, cumulativeDistance, speed);
                            }

                            ActiveAndroid.setTransactionSuccessful();

                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                        //notify about NEW location only
                        notifyListeners(filteredLocation, trackpointListeners, false);
                    }
                }
            }
        }

        public boolean isGpsLimited() {
            return speedChecker.isGpsLimited();
        }

        public boolean isSpeedLimited() {
            return speedChecker.isSpeedLimited();
        }

        /**
         * Cancels the Timer's thread and drops it; getTimer makes a new one when needed.
         */
        public void stopTimer() {
            getTimer().cancel();
            timer = null;
        }

        /**
         * Resets the speed checker and disarms the GPS timeout without re-arming it.
         */
        public void resetMonitor() {
            speedChecker.reset();
            rescheduleGpsTimer(0);
        }

        public void setPauseStart(long pauseStart) {
            speedChecker.setPauseStart(pauseStart);
        }

        public void setLimitState(boolean limit) {
            speedChecker.setLimitState(limit);
        }

        private class GpsTimeoutTask extends TimerTask {
            @Override
            public void run() {
                // Fires only if no accepted fix re-armed it for 30 minutes; it does nothing while
                // paused, stopped or on a non-route activity.
                if (!isPaused() && isRunning() && hasTrackableActivity()) {
                    Logger2.logDebug("No gps timer ends");
                    de.greenrobot.event.EventBus.getDefault().postSticky(new TrackLimitationEvent(TrackLimitationEvent.HANDLE_GPS_LIMIT_TYPE, true));

                    // The limit flag set here keeps the location source running during the pause,
                    // so a later fix can resume tracking through rescheduleGpsTimer.
                    speedChecker.setLimitState(true);

                    Logger2.logDebug("Pause tracking, show GPS warning");
                    pauseService(TrackerApplication.getInstance2(), null);
                }
            }
        }
    }

    /**
     * Static so stopAndReset can end a workout without a service instance. Elapsed time and end
     * time are computed now, before callers reset the settings they depend on.
     */
    private static void endWorkout(final boolean byUser) {
        Workout currentWorkout = WorkoutHelper.findCurrentWorkout();
        if (currentWorkout != null) {
            final long elapsedMillis = getElapsedTime();
            // The end time comes from the pause time, the stored duration or the current time; see
            // computeEndDate.
            final String endTime = DateUtils2.toIsoUtcString(computeEndDate(
                    byUser,
                    TrackerApplication.getInstance2().getSettings().getWorkoutLastPauseTime(),
                    TrackerApplication.getInstance2().getSettings().getActiveWorkoutStartTime(),
                    TrackerApplication.getInstance2().getSettings().getActiveWorkoutPauseDuration(),
                    currentWorkout));
            WorkoutSegmentUtils.endSegment(currentWorkout, endTime, true);

            // The end time is also saved as its own row; finishWorkoutEnd deletes it after writing
            // the end time on the workout.
            final WorkoutEndTime dbEndTime = new WorkoutEndTime.Builder().workout(currentWorkout).endTime(endTime).build();
            dbEndTime.save();

            // The final workout update runs asynchronously, using values captured here rather than
            // settings, which may already be reset.
            WorkoutHelper.updateByIdAsync(currentWorkout.getId(), workout ->
                    finishWorkoutEnd(byUser, elapsedMillis, endTime, dbEndTime, (Workout) workout));
        } else {
            Logger2.logInfo("Current workout is absent");
        }
    }

    /**
     * Manages the repeating restore alarm: create replaces it, otherwise it is cancelled. A
     * missing or unexpected AlarmManager skips both.
     */
    private static void scheduleLimitAlarm(Context context, boolean create) {
        Object alarmManagerObject = context.getSystemService(Context.ALARM_SERVICE);
        Logger2.logDebug("Boot count: " + ConnectivityChecker.getBootCount(context));

        if (alarmManagerObject != null && alarmManagerObject instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) alarmManagerObject;

            // The alarm first fires 5 minutes from now and then roughly every 5 minutes, sending
            // ACTION_RESTORE to bring the service back if it was killed.
            if (create) {
                alarmManager.cancel(TrackService.createRestorePendingIntent(context));

                BootCompletedReceiver.setComponentEnabled(context);

                // schedule the alarm to periodically check the service
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5),
                        TimeUnit.MINUTES.toMillis(5), createRestorePendingIntent(context));

                Logger2.logDebug("-> schedulePeriodicAlarmServiceChecker ");
            } else {
                alarmManager.cancel(createRestorePendingIntent(context));
                Logger2.logDebug("-> schedulePeriodicAlarmServiceChecker false");
            }
        }
    }

    /**
     * Pause tracking
     */
    public static void pauseService(Context context, Boolean fromNotification) {
        // Only an explicit true selects the notification action, which passes true to
        // pauseTracking; null and false both send ACTION_PAUSE.
        Intent intent = new Intent(context, TrackService.class);
        if (fromNotification != null && fromNotification) {
            intent.setAction(ACTION_NOTIFICATION_STOP);
        } else {
            intent.setAction(ACTION_PAUSE);
        }
        // Starting as a foreground service works while the app is in the background;
        // onStartCommand calls startForeground right away for this reason.
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Restore tracking location updates and heart rate subscription
     */
    public static void restoreService(Context context) {
        Intent intent = new Intent(context, TrackService.class);
        intent.setAction(ACTION_RESTORE);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Start or resume tracking
     */
    public static void launchService(Context context) {
        Intent intent = new Intent(context, TrackService.class);
        intent.setAction(ACTION_START);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Start service in foreground mode:
     * location updates, heart rate subscription
     * Ends a previously started workout, if any, and creates a new one
     */
    public static void launchForegroundService(Context context) {
        // The restore alarm is armed before the start intent, so the session is covered even if
        // the service dies early.
        scheduleLimitAlarm(context, true);
        Intent startIntent = new Intent(context, TrackService.class);
        startIntent.setAction(ACTION_START_FOREGROUND);
        ContextCompat.startForegroundService(context, startIntent);
    }

    /**
     * Stops foreground mode,
     * uploads workout
     * removes notifications
     */
    public static void shutdownService(Context context) {
        // Cancels the restore alarm first so the stopped session is not restored.
        scheduleLimitAlarm(context, false);
        Intent intent = new Intent(context, TrackService.class);
        intent.setAction(ACTION_STOP);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Stops the tracking service if it is running
     */
    public static void stopIfRunning(Context context) {
        // Uses the static running flag, so nothing is sent when no instance is running.
        if (isRunning()) {
            shutdownService(context);
        }
    }

    /**
     * Provided facility to update workout on demand
     * used to update time and distance of workout
     */
    public static void updateService(Context context) {
        // Sent by the update timer every 29 s; each intent leads to updateWorkout and a fresh
        // notification.
        Intent intent = new Intent(context, TrackService.class);
        intent.setAction(ACTION_UPDATE);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Create timer to send forced update to the service (to notify user)
     */
    private void scheduleUpdateTimer() {
        // Any earlier update timer is cancelled first, so at most one cycle runs. The first tick
        // comes after 3 s, then every UPDATE_PERIOD.
        AppUtils.cancelTimer(updateTimer);
        updateTimer = new Timer();
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateService(TrackerApplication.getInstance2());
            }
        }, 3000, UPDATE_PERIOD);
    }

    /**
     * Any earlier pause timer is cancelled first; ticks start at once and repeat every second.
     */
    private void schedulePauseTimer() {
        AppUtils.cancelTimer(pauseTimer);
        pauseTimer = new Timer();
        pauseTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                //update the pause duration for the workout and refresh the notification
                ActiveAndroid.beginTransaction();
                try {
                    Workout currentWorkout = WorkoutHelper.findCurrentWorkout();
                    if (currentWorkout != null) {
                        // Holds pause start minus the earlier pause, as written by pauseTracking,
                        // so the subtraction gives the total pause including the current one.
                        long activeTimestampStart = TrackerApplication.getInstance2().getSettings().getWorkoutActiveDuration();

                        // Written to both settings and the workout, so getElapsedTime and the
                        // notification chronometer exclude the pause.
                        long pauseDuration = System.currentTimeMillis() - activeTimestampStart;
                        TrackerApplication.getInstance2().getSettings().setActiveWorkoutPauseDuration(pauseDuration);
                        currentWorkout.setPauseDuration(pauseDuration);
                        currentWorkout.save();
                    }

                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }

                // Refreshing the notification each second keeps the chronometer's start time in
                // step with the growing pause.
                TrackService.this.startForeground(NOTIFICATION_ID, buildNotification());
            }
        }, 0, 1000);
    }

    /**
     * End-time rule: when paused with a recorded pause time, the pause time; when stopped by the
     * user while running, start plus stored duration plus pause; otherwise now.
     */
    private static Date computeEndDate(boolean byUser, long pauseTime, long startTime,
                                       long pauseDuration, Workout workout) {
        Date finishedTime = new Date();
        if (isPaused()) {
            if (pauseTime != 0) {
                finishedTime = new Date(pauseTime);
            }
        } else if (byUser) {
            // A null stored duration counts as 0 s.
            double duration = 0;
            if (workout.getDuration() != null) {
                duration = workout.getDuration();
            }
            // E.g. start 1,000,000, duration 59.6 s rounded to 60 s and pause 5,000 ms give
            // 1,065,000 ms.
            finishedTime = new Date(startTime + Math.round(duration) * 1000 + pauseDuration);
        }
        return finishedTime;
    }

    /**
     * Called for each stored trackpoint: distance, duration in seconds and speed are updated and
     * saved within the caller's transaction, then the time limit is checked.
     */
    private static void updateWorkoutStats(Workout currentWorkout, double cumulativeDistance, float speed) {
        long currentDuration = getElapsedTime();

        currentWorkout.setDistance(cumulativeDistance);
        currentWorkout.setDuration(currentDuration / 1000.0);

        // The new speed is the mean of the stored speed and this speed, e.g. 4 and 6 give 5, so
        // earlier values fade by half each step.
        currentWorkout.setSpeed((currentWorkout.getSpeed() + speed) / 2);

        currentWorkout.save();

        checkDistanceLimit(currentDuration);
    }

    /**
     * Compares active time, not distance, against the limit.
     */
    private static void checkDistanceLimit(long elapsedTime) {
        // 16 hours 55 minutes
        if (elapsedTime > 60900000L) {
            // Once set, ACTION_START no longer resumes tracking until stop or destroy clears it.
            limitExceeded = true;

            if (WorkoutHelper.findCurrentWorkout() != null) {
                de.greenrobot.event.EventBus.getDefault().post(new TrackOutOfRangeEvent(limitExceeded));
            }

            // pause the tracking service
            pauseService(TrackerApplication.getInstance2(), null);
            // The update cycle stops, so the limit is not raised again every 29 s.
            AppUtils.cancelTimer(updateTimer);
        }
    }

    /**
     * The partial wake lock keeps the CPU running for location processing with the screen off; it
     * uses the package name as its tag.
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getApplicationContext().getPackageName());
        }

        // Acquired with no timeout; stopTracking and onDestroy release it.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * The listener gets each stored filtered point until it is removed or collected.
     */
    public static void addTrackpointListener(TrackpointListener listener) {
        trackpointListeners.add(new WeakReference<>(listener));
    }

    /**
     * Besides registering, the listener is served at once when lastLocation, or else the last GPS
     * fix, has accuracy of 20 m or better.
     */
    public static void addLocationListener(TrackpointListener listener) {
        locationListeners.add(new WeakReference<>(listener));

        Location referenceLocation = lastLocation;
        if (referenceLocation == null) {
            referenceLocation = LocationHelper.getLastGpsLocation();
        }

        if (referenceLocation != null && referenceLocation.hasAccuracy() && referenceLocation.getAccuracy() <= 20) {

            // With firstOnly set, this also hands the fix to every other pending location listener
            // and removes them all.
            notifyListeners(referenceLocation, locationListeners, true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Called before any other work because a service started with startForegroundService must
        // enter the foreground promptly.
        startForeground(NOTIFICATION_ID, buildNotification());

        // A nonzero start time means a workout is active, e.g. when the system recreates the
        // service; tracking restarts here if the activity and location permission allow it,
        // otherwise the user sees a toast.
        if (TrackerApplication.getInstance2().getSettings().getActiveWorkoutStartTime() != 0) {
            if (!hasTrackableActivity() || !PermissionUtils.hasLocationPermission(this)) {
                ToastUtils.showToast(this, ResourceIds.TRACKING_UNAVAILABLE);
            } else {
                startLocationUpdates();
            }
        }

        // Every 120 s a sync task runs on the io scheduler; results are dropped and errors are
        // logged.
        serviceRunning = true;
        syncSubscription = Observable.interval(120, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io())
                .flatMap(period -> createSyncScheduler((Long) period))
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(result -> ignoreResult((Unit) result), error -> Logger2.logException((Throwable) error));
    }

    /**
     * Acquires the wake lock, then starts the shared provider with speedMonitor as listener; the
     * provider is created once and reused.
     */
    public void startLocationUpdates() {
        acquireWakeLock();
        if (locationSource == null) {
            locationSource = new FallbackLocationProvider();
        }
        // The provider's log messages go to Logger2 through logMessage.
        locationSource.start(TrackerApplication.getInstance2(), speedMonitor, message -> logMessage((String) message));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The restore alarm is kept when a workout is still active so it can bring the service
        // back.
        if (!isWorkoutStarted()) {
            scheduleLimitAlarm(TrackService.this, false);
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        // Listeners, the filter and this instance's timers are cleared, so a new instance starts
        // without them.
        locationListeners.clear();
        trackpointListeners.clear();
        locationFilter = null;

        AppUtils.cancelTimer(pauseTimer);
        AppUtils.cancelTimer(updateTimer);

        // When the flag is already false (after stopTracking) a not-running event is posted again;
        // otherwise none is posted, and the flag is cleared below.
        if (!isRunning()) {
            de.greenrobot.event.EventBus.getDefault().postSticky(new TrackStartEvent(isRunning(), null));
        }

        serviceRunning = false;
        limitExceeded = false;
        // Disarms the GPS timeout and its Timer so a destroyed service cannot pause tracking.
        releaseMonitor();
    }

    /**
     * Main callback; called by system when intent appeared in the main thread;
     * shall be used to dispatch received intents.
     * @see TrackService#handleIntent(Intent)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs for every start, because each helper uses startForegroundService.
        startForeground(NOTIFICATION_ID, buildNotification());

        // A null intent comes when the system restarts a sticky service; it then only keeps the
        // notification.
        if (intent != null) {
            handleIntent(intent);
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Creates workout
     */
    private Workout createWorkout() {
        // The workout row and its first segment are written in one transaction.
        ActiveAndroid.beginTransaction();
        Workout workout = new Workout();
        try {
            workout.setOriginId(WorkoutHelper.generateId());
            workout.setType("workout");
            workout.setAcquisition("automatic");
            workout.setActivity(TrackerApplication.getInstance2().getSettings().getLastWorkoutActivity());

            // The workout time is the start time from settings, written by startForegroundTracking
            // just before this call.
            workout.setTime(DateUtils2.toIsoUtcString(new Date(TrackerApplication.getInstance2().getSettings().getActiveWorkoutStartTime())));
            workout.setSynced(false);
            workout.setValid(true);
            workout.setSource(AppUtils.getAppTitle());
            workout.save();

            // The first segment opens at the workout's own start time.
            WorkoutSegmentUtils.startSegment(workout, workout.getTime());
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        return workout;
    }

    private static void saveTrackpoint(Location location, Workout currentWorkout, double cumulativeDistance) {
        // The segment number comes from the workout, which pauseTracking increments, so points
        // after a resume fall in a new segment.
        Trackpoints trackpoint = new Trackpoints(location, currentWorkout.getCurrentSegment());
        trackpoint.setOriginId(WorkoutHelper.randomId());
        trackpoint.setDst(cumulativeDistance);
        // Speed and accuracies are copied only if the fix carries them; otherwise those fields
        // keep their defaults.
        if (location.hasSpeed()) {
            trackpoint.setSpeed((double) location.getSpeed());
        }
        if (location.hasAccuracy()) {
            trackpoint.setHoirizontalAccuracy((double) location.getAccuracy());
        }
        if (location.hasVerticalAccuracy()) {
            trackpoint.setVerticalAccuracy((double) location.getVerticalAccuracyMeters());
        }
        // The trackpoint time is the fix's own timestamp, not the time it was stored.
        trackpoint.setTime(DateUtils2.toIsoUtcString(new Date(location.getTime())));
        trackpoint.setSynced(false);
        trackpoint.workout = currentWorkout;
        trackpoint.save();
    }

    /**
     * Ends the current workout and resets the tracking state
     */
    private void finishWorkout() {
        // Ends the previous workout before a new start; a missing current workout is logged rather
        // than aborting the start.
        ActiveAndroid.beginTransaction();
        try {
            try {
                Workout currentWorkout = WorkoutHelper.getCurrentWorkout();
                if (currentWorkout != null) {
                    // Passing false stores the elapsed time as the final duration.
                    endWorkout(false);

                    CommonUtils.applyToValue(currentWorkout, workout -> uploadPending((Workout) workout));
                }
            } catch (WorkoutHelper.NoCurrentWorkoutException e) {
                Logger2.logException(e);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            // Settings are reset in finally, so the new session starts clean even if ending the
            // old workout threw.
            resetState();
        }
    }

    /**
     * Writes the no-workout values: id -1, zeros for times and durations, and not paused.
     */
    private static void resetState() {
        TrackerApplication.getInstance2().getSettings().setActiveWorkoutDatabaseId(-1L);
        TrackerApplication.getInstance2().getSettings().setActiveWorkoutPauseDuration(0L);
        TrackerApplication.getInstance2().getSettings().setActiveWorkoutStartTime(0L);
        TrackerApplication.getInstance2().getSettings().setWorkoutActiveDuration(0L);
        TrackerApplication.getInstance2().getSettings().setActiveWorkoutPreviousAltitude(0L);
        TrackerApplication.getInstance2().getSettings().setActiveWorkoutPaused(false);
        TrackerApplication.getInstance2().getSettings().setWorkoutLastPauseTime(0L);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Object alarmManagerObject = getSystemService(Context.ALARM_SERVICE);
        Logger2.logDebug("onTaskRemoved");

        // When the user removes the app's task during an active workout, a one-shot alarm sends
        // ACTION_RESTORE after 500 ms to bring tracking back.
        if (alarmManagerObject != null && alarmManagerObject instanceof AlarmManager &&
                TrackService.isWorkoutStarted()) {
            // Schedule the alarm!
            AlarmManager alarmManager = (AlarmManager) alarmManagerObject;

            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 500,
                    TrackService.createRestorePendingIntent(TrackerApplication.getInstance2().getApplicationContext()));

            Logger2.logDebug("-> schedule onTaskRemoved Alarm ");
        }
    }

    /**
     * The notification shows a chronometer of active time; its actions depend on the paused flag.
     */
    private Notification buildNotification() {

        Intent notificationIntent = new Intent(this, WorkoutCockpitActivity.class);
        notificationIntent.setAction(ACTION_MAIN);
        // The content and stop PendingIntents share request code 0 but have different actions, so
        // they remain separate intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent stopIntent = new Intent(this, WorkoutCockpitActivity.class);
        stopIntent.setAction(ACTION_MAIN_AND_STOP);
        PendingIntent stopPendingIntent = PendingIntent.getActivity(this, 0,
                stopIntent, PendingIntent.FLAG_IMMUTABLE);

        AppPreferences settings = TrackerApplication.getInstance2().getSettings();

        // The pause duration is in milliseconds; the rounding and the multiply-then-divide by 1000
        // leave it unchanged, so the result is start time plus pause.
        double precisionDouble =  settings.getActiveWorkoutPauseDuration();
        long pauseDurationSeconds = Math.round(precisionDouble);

        // Setting when to start plus pause makes the chronometer show now − start − pause, the
        // same value as getElapsedTime.
        long startTimeMillis = settings.getActiveWorkoutStartTime()
                + (long)((pauseDurationSeconds*1000)/(double)1000);

        NotificationCompat.Builder builder = NotificationChannelType
                .createBuilder(getApplicationContext(), new NotificationChannelType.ForegroundChannel())
                .setContentTitle(TrackerApplication.getInstance2().getString(ResourceIds.NOTIFICATION_TITLE))
                .setTicker(TrackerApplication.getInstance2().getString(ResourceIds.NOTIFICATION_TITLE))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(getString(ResourceIds.NOTIFICATION_TEXT))
                .setSmallIcon(DisplayUtils.getThemeResourceId(this, AttrIds.SMALL_ICON, app.core.DrawableIds.NOTIFICATION_ICON, DrawableIds.NOTIFICATION_ICON_DEFAULT))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), ImageIds.LARGE_ICON))
                .setContentIntent(pendingIntent)
                .setWhen(startTimeMillis)
                .setUsesChronometer(true)
                .setOngoing(true);

        // A running workout offers Pause; a paused one offers Stop, which opens the cockpit
        // activity with ACTION_MAIN_AND_STOP, and Resume, which sends ACTION_START to this
        // service.
        if (!isPaused()) {
            Intent pauseIntent = new Intent(this, TrackService.class);
            pauseIntent.setAction(TrackService.ACTION_PAUSE);
            PendingIntent pausePendingIntent = PendingIntent.getService(this, 0,
                    pauseIntent, PendingIntent.FLAG_IMMUTABLE);

            builder.addAction(android.R.drawable.ic_media_pause, getString(ResourceIds.PAUSE), pausePendingIntent);
        } else {
            Intent startIntent = new Intent(this, TrackService.class);
            startIntent.setAction(TrackService.ACTION_START);
            PendingIntent startPendingIntent = PendingIntent.getService(this, 0,
                    startIntent, PendingIntent.FLAG_IMMUTABLE);

            builder.addAction(android.R.drawable.ic_delete, getString(ResourceIds.STOP), stopPendingIntent);
            builder.addAction(android.R.drawable.ic_media_play, getString(ResourceIds.RESUME), startPendingIntent);
        }
        return builder.build();
    }

    /**
     * Removing during iteration is allowed by the copy-on-write set.
     */
    public static void removeLocationListener(TrackpointListener listener) {
        for (WeakReference<TrackpointListener> listenerRef : locationListeners) {
            // Matches by identity, as removeTrackpointListener does.
            if (listenerRef.get() == listener) {
                locationListeners.remove(listenerRef);
            }
        }
    }
}
