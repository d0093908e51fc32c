package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

/**
 * Posted when the user deleted the photo of a challenge.
 */
public class DeleteMediaEvent {
    private final SocialChallenge socialChallenge;

    public DeleteMediaEvent(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }

    public SocialChallenge getSocialChallenge() {
        return socialChallenge;
    }
}
