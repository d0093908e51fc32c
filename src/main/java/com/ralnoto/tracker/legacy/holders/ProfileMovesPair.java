/*
 * Bundles a user profile result with a moves result, plus a flag that stays false unless the
 * three-argument constructor sets it.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;

public class ProfileMovesPair {
    private UserMovesResult moves;
    private UserProfilesResult profile;
    private boolean flagged;

    public ProfileMovesPair(UserProfilesResult profile, UserMovesResult moves) {
        this.profile = profile;
        this.moves = moves;
    }

    public ProfileMovesPair(UserProfilesResult profile, UserMovesResult moves, boolean flagged) {
        // Chaining to the two-argument constructor keeps the profile and moves assignments in one
        // place, so only the flag is added here.
        this(profile, moves);
        this.flagged = flagged;
    }

    public UserMovesResult getMoves() {
        return moves;
    }

    public UserProfilesResult getProfile() {
        return profile;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
