/*
 * Pairs a user profile result with one post so both can be passed as a single value; both are
 * stored as given and neither is checked for null.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;

public class ProfilePostPair {

    private UserProfilesResult profile;
    private PostObject post;

    public ProfilePostPair(UserProfilesResult profile, PostObject post) {
        this.profile = profile;
        this.post = post;
    }

    public PostObject getPost() {
        return post;
    }

    public UserProfilesResult getProfile() {
        return profile;
    }
}
