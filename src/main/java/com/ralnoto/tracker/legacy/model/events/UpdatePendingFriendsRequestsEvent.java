package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the pending friend requests changed.
 */
public class UpdatePendingFriendsRequestsEvent {
}
