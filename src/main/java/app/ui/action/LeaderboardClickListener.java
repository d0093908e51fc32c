/*
 * Callbacks for a leaderboard: a user row click, plus add and remove actions, typed as
 * FeatureFlags.
 */
package app.ui.action;

import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;

public interface LeaderboardClickListener extends FeatureFlags {
    void onUserClick(final ChallengeLeaderboardUser leaderboardUser);

    void onRemoveClick();

    void onAddClick();
}
