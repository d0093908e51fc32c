package analytics;

import android.app.Activity;

import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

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

    /** Same as initialize(Activity), from any context (the application's, for one). */
    public static void initialize(android.content.Context context) {
        AnalyticsTracker tracker = TrackerApplication.getInstance2().getAnalytics();
        if (tracker != null && !tracker.isInitialized()) {
            tracker.initialize(context.getApplicationContext());
        }
    }
}
