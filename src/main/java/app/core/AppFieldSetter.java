/*
 * Static setters that write collaborators straight into a TrackerApplication's package-private
 * fields. onCreate reads settings, authSession and analytics, so those must be set by the time it
 * runs.
 */
package app.core;

import android.content.Intent;

import com.ralnoto.tracker.legacy.auth.AuthSessionManager;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

/**
 * Abstract with only static members, so it is not instantiated directly; each setter is a plain
 * assignment with no null check, so passing null clears the field.
 */
public abstract class AppFieldSetter {

    public static void setAnalytics(TrackerApplication app, AnalyticsTracker analytics) {
        app.analytics = analytics;
    }

    public static void setIntentResolver(TrackerApplication app, IntentResolver intentResolver) {
        app.intentResolver = intentResolver;
    }

    public static void setSettings(TrackerApplication app, AppPreferences settings) {
        app.settings = settings;
    }

    public static void setLaunchIntent(TrackerApplication app, Intent launchIntent) {
        app.launchIntent = launchIntent;
    }

    public static void setAuthSession(TrackerApplication app, AuthSessionManager authSession) {
        app.authSession = authSession;
    }

}
