package com.ralnoto.tracker.legacy.model;

import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;

import java.util.Map;

/**
 * A page of social notifications with what is needed to show them: the tags and comments they
 * refer to, the profiles of the users involved, and the current user.
 */
public class FullNotificationsResult {
    private NotificationsResult notificationsResult;
    private Map tagsMap;
    private Map commentsMap;
    private Map usersMap;
    private UserProfileResult currentUser;

    public NotificationsResult getNotificationsResult() {
        return notificationsResult;
    }

    public void setNotificationsResult(NotificationsResult notificationsResult) {
        this.notificationsResult = notificationsResult;
    }

    public Map getTagsMap() {
        return tagsMap;
    }

    public void setTagsMap(Map tagsMap) {
        this.tagsMap = tagsMap;
    }

    public Map getCommentsMap() {
        return commentsMap;
    }

    public void setCommentsMap(Map commentsMap) {
        this.commentsMap = commentsMap;
    }

    public Map getUsersMap() {
        return usersMap;
    }

    public void setUsersMap(Map usersMap) {
        this.usersMap = usersMap;
    }

    public UserProfileResult getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserProfileResult currentUser) {
        this.currentUser = currentUser;
    }
}
