/*
 * Pairs a profile with the list of subscriptions that Gson reads from the JSON data key; both
 * fields also have setters for filling them directly.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UserSubscriptionResult {

    private UserProfileResult profileResult;

    /**
     * The JSON key data lands here, not under the field's own name.
     */
    @SerializedName(value = "data")
    private List<UserSubscription> userSubscription;

    public UserProfileResult getProfileResult() {
        return profileResult;
    }

    public List<UserSubscription> getUserSubscription() {
        return userSubscription;
    }

    public void setProfileResult(UserProfileResult profileResult) {
        this.profileResult = profileResult;
    }

    public void setUserSubscription(List<UserSubscription> userSubscription) {
        this.userSubscription = userSubscription;
    }

}
