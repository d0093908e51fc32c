package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the user ended the friendship with the given user.
 */
public class UpdateFriendsListUnFriendEvent {
    private final String userID;

    public UpdateFriendsListUnFriendEvent(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
