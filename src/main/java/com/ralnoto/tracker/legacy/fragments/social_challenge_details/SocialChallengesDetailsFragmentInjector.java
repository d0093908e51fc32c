/*
 * Stores the VisibilityResolver passed as uploadService in the details fragment's
 * visibilityResolver field, and does nothing else.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import challenge.leaderboard.VisibilityResolver;

public abstract class SocialChallengesDetailsFragmentInjector {
  public static void injectMembers(SocialChallengesDetailsFragment instance,
      VisibilityResolver uploadService) {
    instance.visibilityResolver = uploadService;
  }
}
