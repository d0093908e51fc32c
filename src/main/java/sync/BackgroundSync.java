package sync;

import android.app.Activity;
import android.content.Context;

import app.factory.ParamFactory;
import app.scheduling.Task2;
import app.scheduling.TaskScheduler;

/**
 * Brings the local data up to date with the server after sign-in, and keeps it so while the app is
 * used.
 */
public final class BackgroundSync {

    /**
     * The one-time tasks of a full sync: first the uploads of what was entered while the server
     * could not be reached (an upload that fails leaves its rows unsynced for the next run), then
     * the catalogs.
     */
    static final String[] FULL_SYNC_TASKS = {
            "UPLOAD_WORKOUTS_TASK",
            "UPLOAD_BODY_TASK",
            "UPLOAD_WEIGHT_TASK",
            "UPLOAD_BMI_TASK",
            "UPLOAD_BLOOD_PRESSURE_TASK",
            "UPLOAD_BLOOD_WORKS_TASK",
            "UPLOAD_HEART_RATES_TASK",
            "UPLOAD_SLEEP_TASK",
            "UPLOAD_NUTRITION_TASK",
            "UPLOAD_LIFESTYLE_TASK",
            "SYNC_USER_PROFILE_TASK",
            "SYNC_CATALOG_ACTIVITIES_TASK",
            "SYNC_CATALOG_ACHIEVEMENTS_TASK",
            "SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK",
            "SYNC_WORKOUTS_TASK",
            "SYNC_BODY_TASK",
            "SYNC_WEIGHTS_TASK",
            "SYNC_BMI_TASK",
            "SYNC_BLOOD_PRESSURES_TASK",
            "SYNC_BLOOD_WORKS_TASK",
            "SYNC_HEART_RATES_TASK",
            "SYNC_SLEEP_TASK",
            "SYNC_NUTRITION_TASK",
            "SYNC_FRIENDS_FULL_TASK",
            "SYNC_GROUPS_TASK",
            "SYNC_FOLLOWERS_TASK",
            "SYNC_LEADERS_TASK",
            "SYNC_DRAWER_INDEXES_FULL_TASK"
    };

    /** The tasks repeated while the app is installed, with their period in seconds. */
    static final String[] PERIODIC_TASKS = {
            "SYNC_DRAWER_SOCIAL_VALUES_TASK",
            "SYNC_DRAWER_COACH_VALUES_TASK",
            "STEP_COUNTER_SERVICE_CHECK_TASK"
    };
    static final int PERIOD_SECONDS = 60 * 60;

    private BackgroundSync() {
    }

    /** Schedules a full sync now; each task waits for a network. */
    public static void start(Context context) {
        Task2[] tasks = new Task2[FULL_SYNC_TASKS.length];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = ParamFactory.create(FULL_SYNC_TASKS[i]);
        }
        TaskScheduler.scheduleAll(context.getApplicationContext(), tasks);
    }

    /** Schedules the periodic tasks; scheduling again replaces the earlier schedule. */
    public static void startPeriodic(Context activity) {
        Task2[] tasks = new Task2[PERIODIC_TASKS.length];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new Task2(PERIODIC_TASKS[i], PERIOD_SECONDS, true);
        }
        TaskScheduler.scheduleAll(activity.getApplicationContext(), tasks);
    }
}
