/*
 * Empty tracking event with no fields, returned by DefaultEventFactory.
 */
package analytics.events;

public class SimpleTrackingEvent implements TrackingEvent {
}
