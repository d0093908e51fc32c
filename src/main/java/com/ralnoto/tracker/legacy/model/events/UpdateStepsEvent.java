package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the step counts changed.
 */
public class UpdateStepsEvent {
}
