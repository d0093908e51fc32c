package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

/**
 * Posted when the user created a challenge.
 */
public class ChallengeCreatedEvent {
    private final SocialChallenge socialChallenge;

    public ChallengeCreatedEvent(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }

    public SocialChallenge getSocialChallenge() {
        return socialChallenge;
    }
}
