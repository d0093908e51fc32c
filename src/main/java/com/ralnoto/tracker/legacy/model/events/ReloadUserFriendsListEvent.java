package com.ralnoto.tracker.legacy.model.events;

/**
 * Asks the friends list to reload.
 */
public class ReloadUserFriendsListEvent {
}
