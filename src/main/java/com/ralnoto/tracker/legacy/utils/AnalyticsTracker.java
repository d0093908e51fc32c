package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;
import app.core.AppSettings;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

/**
 * What the user has chosen so far for the workout being saved (feeling, comment, whether and how
 * to share it), kept until the workout is saved or dropped, and the analytics of workouts.
 */
public class AnalyticsTracker {

    private static final String PREFERENCES = "WORKOUT_SAVE_CHOICES";
    private static final String KEY_FEELING = "FEELING";
    private static final String KEY_COMMENT = "COMMENT";
    private static final String KEY_SHARE_MODE = "SHARE_MODE";
    private static final String KEY_SHARE_CHECKED = "SHARE_CHECKED";

    private final SharedPreferences preferences;

    public AnalyticsTracker(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getFeeling() {
        return preferences.getString(KEY_FEELING, "");
    }

    public void setFeeling(String feeling) {
        preferences.edit().putString(KEY_FEELING, feeling).apply();
    }

    public String getComment() {
        return preferences.getString(KEY_COMMENT, "");
    }

    public void setComment(String comment) {
        preferences.edit().putString(KEY_COMMENT, comment).apply();
    }

    public String getShareMode() {
        return preferences.getString(KEY_SHARE_MODE, "");
    }

    public void setShareMode(String shareMode) {
        preferences.edit().putString(KEY_SHARE_MODE, shareMode).apply();
    }

    /**
     * How workouts are shared unless the user chooses otherwise: the build's setting.
     */
    public String getDefaultShareMode() {
        return AppSettings.getMovementSharing();
    }

    public boolean isShareChecked() {
        return preferences.getBoolean(KEY_SHARE_CHECKED, false);
    }

    public void setShareChecked(boolean checked) {
        preferences.edit().putBoolean(KEY_SHARE_CHECKED, checked).apply();
    }

    /**
     * Whether the saved workout is to be shared.
     */
    public boolean isEnabled() {
        return isShareChecked();
    }

    /**
     * The signed-in user's id; "" when there is none.
     */
    public String getUserId() {
        String id = TrackerApplication.getInstance2().getSettings().getUserId();
        return id == null ? "" : id;
    }

    /**
     * Forgets the choices once the workout is saved and shared.
     */
    public void release() {
        clear();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    /**
     * Reports that a workout was started.
     */
    public void sendStartEvent() {
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.WORKOUT_SCREEN_CREATED, new TrackingState());
    }

    /**
     * Reports that a workout was shared through the app named.
     */
    public void trackShare(String shareApp) {
        TrackingState state = new TrackingState();
        state.getParams().putString("shareApp", shareApp);
        TrackerApplication.getInstance2().getAnalytics().onTrackingStart(UserActionEvent.SHARE_WORKOUT, state);
    }
}
