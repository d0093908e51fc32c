/*
 * Holds a comment's new text and a time string, set through plain setters or through the nested
 * builder, which fills one instance in place and returns it from build.
 */
package com.ralnoto.tracker.legacy.model.beans;

/**
 * New text of a comment.
 */
public class UpdateCommentRequest {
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

    public static class UpdateCommentRequestBuilder {
        /**
         * build hands out this same instance, so calling the builder again after build also
         * changes the request already returned.
         */
        private final UpdateCommentRequest built = new UpdateCommentRequest();

        public UpdateCommentRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public UpdateCommentRequestBuilder text(String text) {
            built.text = text;
            return this;
        }

        public UpdateCommentRequest build() {
            return built;
        }
    }
}
