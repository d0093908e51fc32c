package com.ralnoto.tracker.legacy.model.events;

/**
 * Asks the challenge leaderboard to reload.
 */
public class RefreshChallengeLeaderboardEvent {
}
