/*
 * Builds tracking events from screen actions. create casts the action to ScreenEvent and passes it
 * on. createScreenEvent returns an event for backgrounding, or when the state has a root activity
 * or a loaded URL, and returns null otherwise.
 */
package analytics.events;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

public class DefaultEventFactory implements EventFactory {

    @Override
    public TrackingEvent create(Object action, TrackingState state) {
        // Any action that is not a ScreenEvent throws ClassCastException here.
        return createScreenEvent((ScreenEvent) action, state);
    }

    public TrackingEvent createScreenEvent(ScreenEvent action, TrackingState state) {
        if (ScreenEvent.APPLICATION_ENTERS_BACKGROUND_EVENT.equals(action)) {
            return new SimpleTrackingEvent();
        }

        return (state == null || (state.getRootActivity() == null && state.getLoadedUrl() == null)) ? null : new SimpleTrackingEvent();
    }
}
