/*
 * Contract for turning an action and tracking state into a tracking event.
 */
package analytics.events;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

public interface EventFactory {
    TrackingEvent create(Object action, TrackingState state);
}
