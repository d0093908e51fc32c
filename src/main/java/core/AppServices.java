package core;

import app.core.TrackerApplication;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;

/**
 * Reaches the application-wide services of the running TrackerApplication from places that are
 * not injected.
 */
public final class AppServices {

    private static final AppServices INSTANCE = new AppServices();

    private AppServices() {
    }

    public static AppServices getInstance() {
        return INSTANCE;
    }

    /** The application's analytics tracker. */
    public AnalyticsTracker getAnalyticsTracker() {
        return TrackerApplication.getInstance().getAnalytics();
    }

    /** Same as getAnalyticsTracker. */
    public AnalyticsTracker tracker() {
        return getAnalyticsTracker();
    }
}
