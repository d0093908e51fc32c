/*
 * Carries the live map's tracked moves, user profiles and current user. The lists are raw and are
 * stored and returned as given.
 */
package com.ralnoto.tracker.legacy.model;

import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;

import java.util.List;

/**
 * What the live map shows: the moves being tracked now, the profiles of their users, and the
 * current user.
 */
public class LiveMapData {
    private List userMoveList;
    private List userList;
    private UserProfileResult currentUser;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public LiveMapData() {
    }

    public LiveMapData(List userMoveList, List userList, UserProfileResult currentUser) {
        this.userMoveList = userMoveList;
        this.userList = userList;
        this.currentUser = currentUser;
    }

    /**
     * The cast is not checked at runtime, so an element that is not a UserMove fails only when a
     * caller reads it as one.
     */
    @SuppressWarnings("unchecked")
    public List<UserMove> getUserMoveList() {
        return (List<UserMove>) userMoveList;
    }

    public void setUserMoveList(List userMoveList) {
        this.userMoveList = userMoveList;
    }

    public List getUserList() {
        return userList;
    }

    public void setUserList(List userList) {
        this.userList = userList;
    }

    public UserProfileResult getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserProfileResult currentUser) {
        this.currentUser = currentUser;
    }
}
