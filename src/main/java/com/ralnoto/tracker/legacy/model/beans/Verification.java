package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The store verification of a subscription: its state as the server reports it, when it was last
 * verified and, for a failed verification, the reason.
 */
public class Verification {
    @SerializedName("status")
    String status;
    @SerializedName("time")
    String time;
    @SerializedName("message")
    String message;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }
}
