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

/**
 * If construction fails, tracker stays null. Every call then does nothing, and isInitialized
 * returns false.
 */
public class MatomoAnalyticsTracker implements AnalyticsTracker {
	private er.e_2 tracker = null;
	private EventFactory eventFilter = new DefaultEventFactory();

	public MatomoAnalyticsTracker(Context context) {
		try {
			tracker = er.f_2
					.b(context.getString(ResourceIds.matomo_url), 62)
					.a(er.b_2.d(context.getApplicationContext()));

			gr.b_2 dimensions = new gr.b_2();
			// Custom dimensions 1 to 3 describe the device, OS release and app version.
			dimensions.b(1, "Platform", Build.MANUFACTURER + " " + Build.MODEL);
			dimensions.b(2, "OS version", Build.VERSION.RELEASE);
			dimensions.b(3, "App version", AppUtils.getAppVersionName());
			tracker.m(dimensions.e());
		} catch (Exception exception) {
			Logger2.logException(exception);
		}
	}

	@Override
	public void dispatch(String eventName) {
		if (tracker != null) {
			tracker.l(eventName);
		}
	}

	@Override
	public void onTrackingStart(UserActionEvent event, TrackingState state) {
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
		// Events for which the factory returns null are not tracked.
		if (eventFilter.create(event, state) == null) {
			return;
		}
		// URL loads are tracked under the loaded URL instead of the screen path.
		if (ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT.equals(event)) {
			gr.d_2.b()
					.a(state.getLoadedUrl())
					.c(tracker);
		} else if (ScreenEvent.APPLICATION_ENTERS_BACKGROUND_EVENT.equals(event)) {
			gr.d_2.b()
					.a("applicationDidEnterBackgroundOrTerminated")
					.c(tracker);
			tracker.a();
		} else {
			// Other screens are tracked by root activity, with the screen title attached.
			gr.d_2.b()
					.a(state.getRootActivity())
					.d(state.getScreenTitle())
					.c(tracker);
		}
	}

	@Override
	public boolean isInitialized() {
		return !(tracker == null);
	}
}
