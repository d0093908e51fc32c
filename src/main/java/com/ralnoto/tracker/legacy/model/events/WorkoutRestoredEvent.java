package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when a tracked workout was restored after the app restarted.
 */
public class WorkoutRestoredEvent {
}
