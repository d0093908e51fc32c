/*
 * Sets the leaderboard fragment's leaderboardRepository field to the given VisibilityResolver from
 * outside the fragment.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import challenge.leaderboard.VisibilityResolver;

public abstract class SocialChallengeLeaderboardFragmentInjector {
  public static void injectMembers(SocialChallengeLeaderboardFragment instance,
      VisibilityResolver leaderboardRepository) {
    instance.leaderboardRepository = leaderboardRepository;
  }
}
