package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the user joined a goal.
 */
public class GoalAddedEvent {
}
