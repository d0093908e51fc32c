package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the list of goals changed.
 */
public class GoalsListUpdatedEvent {
}
