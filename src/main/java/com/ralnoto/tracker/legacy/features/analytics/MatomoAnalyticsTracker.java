/*
 * Reports screens and user actions to a Matomo tracker built in the constructor. If building
 * fails, the tracker stays null, isInitialized returns false, and each tracking call logs or
 * returns without sending. Custom dimensions set on the default TrackMe make every later hit carry
 * the device model, OS release and app version. dispatch and setUserId both only set the tracker's
 * user id.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import android.content.Context;
import android.os.Build;

import analytics.events.DefaultEventFactory;
import analytics.events.EventFactory;
import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import app.core.ResourceIds;

import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.CustomDimension;
import org.matomo.sdk.extra.TrackHelper;

public class MatomoAnalyticsTracker implements AnalyticsTracker {
	private Tracker tracker = null;
	private EventFactory eventFilter = new DefaultEventFactory();

	public MatomoAnalyticsTracker(Context context) {
		try {
			tracker = TrackerBuilder
					.createDefault(context.getString(ResourceIds.matomo_url), 62)
					.build(Matomo.getInstance(context.getApplicationContext()));

			TrackMe dimensions = tracker.getDefaultTrackMe();
			CustomDimension.setDimension(dimensions, 1, Build.MANUFACTURER + " " + Build.MODEL);
			CustomDimension.setDimension(dimensions, 2, Build.VERSION.RELEASE);
			CustomDimension.setDimension(dimensions, 3, AppUtils.getAppVersionName());
		} catch (Exception exception) {
			Logger2.logException(exception);
		}
	}

	@Override
	public void dispatch(String eventName) {
		if (tracker != null) {
			tracker.setUserId(eventName);
		}
	}

	/**
	 * A user action is tracked as an event of its screen; an error (an HTTP failure, see
	 * TrackerApplication) is named by its errorType and errorMessage params.
	 */
	@Override
	public void onTrackingStart(UserActionEvent event, TrackingState state) {
		if (tracker == null) {
			Logger2.logInfo("Matomo is null. Check initialization");
			return;
		}
		// Some actions come without a state (e.g. the sleep entry's save).
		if (state == null) {
			TrackHelper.track().event(null, event.name()).with(tracker);
			return;
		}
		// For ERROR, the name joins two params with a space: errorType "Timeout" and errorMessage
		// "read failed" give "Timeout read failed"; a missing param appears as "null".
		String name = UserActionEvent.ERROR.equals(event)
				? state.getParams().getString("errorType") + " " + state.getParams().getString("errorMessage")
				: state.getScreenTitle();
		TrackHelper.track()
				.event(state.getRootActivity(), event.name())
				.name(name)
				.with(tracker);
	}

	/** Later requests carry the signed-in user's id (as dispatch sets it). */
	@Override
	public void setUserId(String userId) {
		dispatch(userId);
	}

	@Override
	public void initialize(Context context) {
	}

	@Override
	public void trackEvent(ScreenEvent event, TrackingState state) {
		if (tracker == null) {
			Logger2.logInfo("Matomo is null. Check initialization");
			return;
		}
		// A null from the event factory means the event is not tracked.
		if (eventFilter.create(event, state) == null) {
			return;
		}
		if (ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT.equals(event)) {
			// URL-load events use the loaded URL as the screen path.
			TrackHelper.track()
					.screen(state.getLoadedUrl())
					.with(tracker);
		} else if (ScreenEvent.APPLICATION_ENTERS_BACKGROUND_EVENT.equals(event)) {
			TrackHelper.track()
					.screen("applicationDidEnterBackgroundOrTerminated")
					.with(tracker);
			// After the background screen hit, dispatch sends the queued hits at once instead of
			// waiting for the next scheduled send.
			tracker.dispatch();
		} else {
			// Any other screen event uses the root activity name as the path and the screen title
			// as the title.
			TrackHelper.track()
					.screen(state.getRootActivity())
					.title(state.getScreenTitle())
					.with(tracker);
		}
	}

	@Override
	public boolean isInitialized() {
		return !(tracker == null);
	}
}
