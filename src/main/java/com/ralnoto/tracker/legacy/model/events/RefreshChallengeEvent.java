package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

/**
 * Asks the screens showing a challenge to show its new state.
 */
public class RefreshChallengeEvent {
    private final SocialChallenge socialChallenge;

    public RefreshChallengeEvent(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }

    public SocialChallenge getSocialChallenge() {
        return socialChallenge;
    }
}
