package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the body values changed.
 */
public class UpdateBodyValuesEvent {
}
