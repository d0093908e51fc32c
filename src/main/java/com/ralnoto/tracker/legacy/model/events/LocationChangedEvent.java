package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the location of the user changed.
 */
public class LocationChangedEvent {
}
