package com.ralnoto.tracker.legacy.model.events;

import java.util.List;

/**
 * Posted when inviting friends to a challenge finished; e is the error, or null.
 */
public class InviteFriendsCompleteEvent {
    private final String challengeId;
    private final List<String> userIds;
    private final Throwable e;

    public InviteFriendsCompleteEvent(String challengeId, List<String> userIds, Throwable e) {
        this.challengeId = challengeId;
        this.userIds = userIds;
        this.e = e;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public Throwable getE() {
        return e;
    }
}
