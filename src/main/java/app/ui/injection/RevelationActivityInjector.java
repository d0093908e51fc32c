/*
 * Static helpers that write dependencies into fields of HsRevelationActivity: an analytics
 * tracker, a brand theme and a wheel screen launcher. Each one simply assigns its field,
 * overwriting any earlier value, and none of them checks its argument for null.
 */
package app.ui.injection;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity;
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelScreenLauncher;

import brand.BrandTheme;

public abstract class RevelationActivityInjector {
    public static void injectAnalytics(HsRevelationActivity activity, AnalyticsTracker analytics) {
        activity.analytics = analytics;
    }

    public static void injectNavigator(HsRevelationActivity activity, BrandTheme brandTheme) {
        activity.brandManager = brandTheme;
    }

    public static void injectSectionsWheel(HsRevelationActivity activity, WheelScreenLauncher wheelScreenLauncher) {
        activity.wheelNavigator = wheelScreenLauncher;
    }
}
