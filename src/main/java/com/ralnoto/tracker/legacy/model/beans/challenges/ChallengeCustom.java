/*
 * Holds two optional display switches of a challenge: whether participant ranks are hidden and
 * whether comments are hidden.
 */
package com.ralnoto.tracker.legacy.model.beans.challenges;

/**
 * Custom settings of a challenge: whether ranks and comments are hidden.
 */
public class ChallengeCustom {
    Boolean hideParticipantRanks;
    Boolean hideComments;

    /**
     * Returns the boxed flag, which is null when unset, so unboxing it directly in a condition
     * would throw.
     */
    public Boolean isHideParticipantRanks() {
        return hideParticipantRanks;
    }

    public void setHideParticipantRanks(Boolean hideParticipantRanks) {
        this.hideParticipantRanks = hideParticipantRanks;
    }

    public Boolean isHideComments() {
        return hideComments;
    }

    public void setHideComments(Boolean hideComments) {
        this.hideComments = hideComments;
    }
}
