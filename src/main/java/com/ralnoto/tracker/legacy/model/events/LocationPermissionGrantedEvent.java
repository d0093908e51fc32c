package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the location permission was granted.
 */
public class LocationPermissionGrantedEvent {
}
