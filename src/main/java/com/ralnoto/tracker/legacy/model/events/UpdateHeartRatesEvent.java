package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the heart rate or blood pressure readings changed.
 */
public class UpdateHeartRatesEvent {
}
