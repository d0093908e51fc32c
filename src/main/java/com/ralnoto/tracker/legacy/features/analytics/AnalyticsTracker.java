package com.ralnoto.tracker.legacy.features.analytics;

import android.content.Context;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

public interface AnalyticsTracker {
	void dispatch(String s);

	void onTrackingStart(UserActionEvent event, TrackingState state);

	void initialize(Context context);

	void trackEvent(ScreenEvent event, TrackingState state);

	boolean isInitialized();
}
