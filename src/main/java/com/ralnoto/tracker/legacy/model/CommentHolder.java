package com.ralnoto.tracker.legacy.model;

import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;

/**
 * A comment together with the profile of its author (null when the profile is unknown).
 */
public class CommentHolder {
    private final Comment comment;
    private final UserProfileResult user;

    public CommentHolder(Comment comment, UserProfileResult user) {
        this.comment = comment;
        this.user = user;
    }

    public Comment getComment() {
        return comment;
    }

    public UserProfileResult getUser() {
        return user;
    }
}
