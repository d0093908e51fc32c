/*
 * Request body for unsubscribing an email address. Gson writes email_address along with status and
 * status_if_new, both fixed to "unsubscribed", and the getters for those two return the same
 * literal.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

public class UnsubscribeUserRequest {
    @SerializedName("email_address") private String email;
    @SerializedName("status_if_new") private final String defaultStatus = "unsubscribed";
    @SerializedName("status") private final String status = "unsubscribed";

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
