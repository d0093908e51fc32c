package com.ralnoto.tracker.legacy.model.beans;

import p9.c_2;

public class UnsubscribeUserRequest {
    @c_2("email_address") private String email;
    /**
     * Both status fields are fixed to "unsubscribed". The getters return the literal, not the
     * fields.
     */
    @c_2("status_if_new") private final String defaultStatus = "unsubscribed";
    @c_2("status") private final String status = "unsubscribed";

    public UnsubscribeUserRequest(String email) {
        this.email = email;
    }

    public String getDefaultStatus() {
        return "unsubscribed";
    }

    public String getEmail() {
        return this.email;
    }

    public String getStatus() {
        return "unsubscribed";
    }
}
