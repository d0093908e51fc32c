/*
 * Injects an analytics tracker into a subscore comparison dialog fragment by assigning the
 * fragment's field directly.
 */
package app.binding;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonDialogFragment;

public abstract class AnalyticsBinder {

    public static void bindAnalytics(SubscoreComparisonDialogFragment fragment, AnalyticsTracker analyticsTracker) {
        fragment.analytics = analyticsTracker;
    }

}
