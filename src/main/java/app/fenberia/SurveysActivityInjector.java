/*
 * Static setters that store an Intent and an analytics tracker on a SurveysActivity. The Intent
 * reference is kept as given, so later changes to that object show through the field.
 */
package app.fenberia;

import android.content.Intent;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.shared.features.surveys.SurveysActivity;

public abstract class SurveysActivityInjector {

    public static void setIntent(SurveysActivity surveysActivity, Intent intent) {
        surveysActivity.revelationActivityIntent = intent;
    }

    public static void setAnalytics(SurveysActivity surveysActivity, AnalyticsTracker analyticsTracker) {
        surveysActivity.analytics = analyticsTracker;
    }

}
