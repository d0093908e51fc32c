/*
 * Static setters that write a theme and an analytics tracker straight into fields of an
 * AboutActivity. Each call overwrites the previous value and does no null check.
 */
package app.about2;

import brand.BrandTheme;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.shared.features.about.aboutScreen.AboutActivity;

public abstract class AboutActivityInjector {

    public static void setDependencies(AboutActivity activity, BrandTheme brandTheme) {
        activity.brandManager = brandTheme;
    }

    public static void setAnalytics(AboutActivity activity, AnalyticsTracker analyticsTracker) {
        activity.analytics = analyticsTracker;
    }
}
