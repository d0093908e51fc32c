package analytics;

import android.app.Activity;

import java.util.Calendar;

import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.legacy.utils.DateUtils2;

/**
 * Starts the app's analytics tracker when the app comes to the foreground and it has not started
 * yet.
 */
public final class AnalyticsInitializer {

    private AnalyticsInitializer() {
    }

    public static void initialize(Activity activity) {
        AnalyticsTracker tracker = TrackerApplication.getInstance2().getAnalytics();
        if (tracker != null && !tracker.isInitialized()) {
            tracker.initialize(activity.getApplicationContext());
        }
    }

    /**
     * The oldest time workouts are synced from: 30 days back, the same window the stored
     * last-sync times start from (AppPreferences' defaults).
     */
    public static Calendar earliestSyncDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils2.getMillisDaysAgo(30));
        return calendar;
    }

    /** Same as initialize(Activity), from any context (the application's, for one). */
    public static void initialize(android.content.Context context) {
        AnalyticsTracker tracker = TrackerApplication.getInstance2().getAnalytics();
        if (tracker != null && !tracker.isInitialized()) {
            tracker.initialize(context.getApplicationContext());
        }
    }
}
