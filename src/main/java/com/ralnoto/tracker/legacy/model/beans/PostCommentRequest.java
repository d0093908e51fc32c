/*
 * Carries the time and text of a comment to send, both plain strings set through setters or the
 * nested builder. build() returns the builder's single instance, so builder calls made after build
 * still modify that object.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * A comment to post.
 */
public class PostCommentRequest {
    String time;
    String text;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static class PostCommentRequestBuilder {
        private final PostCommentRequest built = new PostCommentRequest();

        public PostCommentRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public PostCommentRequestBuilder text(String text) {
            built.text = text;
            return this;
        }

        public PostCommentRequest build() {
            return built;
        }
    }
}
