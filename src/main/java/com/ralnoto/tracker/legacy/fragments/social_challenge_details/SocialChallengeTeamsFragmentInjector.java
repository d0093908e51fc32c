/*
 * Stores the given VisibilityResolver in the teams fragment's teamsRepository field, as a static
 * setter called from outside.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import challenge.leaderboard.VisibilityResolver;

public abstract class SocialChallengeTeamsFragmentInjector {
  public static void injectMembers(SocialChallengeTeamsFragment instance,
      VisibilityResolver teamsRepository) {
    instance.teamsRepository = teamsRepository;
  }
}
