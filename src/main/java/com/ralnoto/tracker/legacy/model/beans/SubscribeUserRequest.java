package com.ralnoto.tracker.legacy.model.beans;

/**
 * Body that (re)subscribes a member of the mailing list.
 */
public class SubscribeUserRequest {
    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SubscribeUserRequest() {
    }

    public SubscribeUserRequest(String status) {
        this.status = status;
    }
}
