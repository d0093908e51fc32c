package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the weight readings changed.
 */
public class UpdateWeightsEvent {
}
