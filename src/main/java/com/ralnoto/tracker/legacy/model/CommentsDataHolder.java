package com.ralnoto.tracker.legacy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of comments with their authors, and the link of the next page (null on the last one).
 */
public class CommentsDataHolder {
    private final String next;
    private final List<CommentHolder> comments = new ArrayList<>();

    public CommentsDataHolder(String next) {
        this.next = next;
    }

    public String getNext() {
        return next;
    }

    public List<CommentHolder> getComments() {
        return comments;
    }

    public void addCommentHolder(CommentHolder holder) {
        comments.add(holder);
    }
}
