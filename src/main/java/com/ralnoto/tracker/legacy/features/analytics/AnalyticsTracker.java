package com.ralnoto.tracker.legacy.features.analytics;

import android.content.Context;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

public interface AnalyticsTracker {
	void dispatch(String eventName);

	void onTrackingStart(UserActionEvent event, TrackingState state);

	void initialize(Context context);

	void trackEvent(ScreenEvent event, TrackingState state);

	boolean isInitialized();

	// Other names under which screens report events.

	default void track(ScreenEvent event, TrackingState state) {
		trackEvent(event, state);
	}

	default void reportScreen(ScreenEvent event, TrackingState state) {
		trackEvent(event, state);
	}

	default void trackScreen(ScreenEvent event, TrackingState state) {
		trackEvent(event, state);
	}

	default void trackScreenEvent(ScreenEvent event, TrackingState state) {
		trackEvent(event, state);
	}

	default void logEvent(ScreenEvent event, TrackingState state) {
		trackEvent(event, state);
	}

	default void logScreen(ScreenEvent event, TrackingState state) {
		trackEvent(event, state);
	}

	default void trackAction(UserActionEvent event, TrackingState state) {
		onTrackingStart(event, state);
	}

	default void trackUserAction(UserActionEvent event, TrackingState state) {
		onTrackingStart(event, state);
	}

	/**
	 * Ties later events to the signed-in user; trackers that identify users override this.
	 */
	default void setUserId(String userId) {
	}

	/**
	 * A user action reported like a screen event; same as onTrackingStart.
	 */
	default void trackEvent(UserActionEvent event, TrackingState state) {
		onTrackingStart(event, state);
	}

	/**
	 * A user action reported through track; same as onTrackingStart.
	 */
	default void track(UserActionEvent event, TrackingState state) {
		onTrackingStart(event, state);
	}

	default void logUserAction(UserActionEvent event, TrackingState state) {
		onTrackingStart(event, state);
	}
}
