/*
 * Callback for a team row click, typed as FeatureFlags so ChallengeViewHolder can hold it.
 */
package app.ui.action;

import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;

public interface TeamClickListener extends FeatureFlags {
    void onTeamClick(final ChallengeTeam team);
}
