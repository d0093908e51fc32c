package com.ralnoto.tracker.legacy.model.events;

/**
 * Sticky request to delete the workout images that were added but not kept.
 */
public class CheckWorkoutImageDeletedEvent {
}
