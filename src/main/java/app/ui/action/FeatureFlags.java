package app.ui.action;

/**
 * Common parent of the click listeners that ChallengeViewHolder takes (TeamClickListener,
 * LeaderboardClickListener); the holder casts to the one that fits the row it binds.
 */
public interface FeatureFlags {
}
