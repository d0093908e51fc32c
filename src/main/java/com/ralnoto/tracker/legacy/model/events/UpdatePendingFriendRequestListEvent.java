package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when a friend request of the given user was answered.
 */
public class UpdatePendingFriendRequestListEvent {
    private final String userID;

    public UpdatePendingFriendRequestListEvent(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
