package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the sleep records changed.
 */
public class UpdateSleepEvent {
}
