package analytics.events;

/**
 * An analytics event built by an EventFactory for a tracked action.
 */
public interface TrackingEvent {
}
