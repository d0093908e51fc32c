/*
 * Carries the id, address and status the mailing-list service returns after a subscribe; Gson's
 * SerializedName reads the address from the key "email_address", while the other fields map by
 * their own names.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to subscribing a member of the mailing list.
 */
public class SubscribeUserResult {
    String id;
    @SerializedName("email_address")
    String emailAddress;
    String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
