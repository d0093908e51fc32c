package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Body that (re)subscribes a member of the mailing list: its address and the status
 * "subscribed" (MembersService.subscribe builds it from the address).
 */
public class SubscribeUserRequest {
    @SerializedName("email_address")
    String email;

    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SubscribeUserRequest() {
    }

    public SubscribeUserRequest(String email) {
        this.email = email;
        this.status = "subscribed";
    }
}
