package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when a friend relation changed.
 */
public class UpdateFriendEvent {
}
