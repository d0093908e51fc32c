/*
 * Lists the teams of one challenge. The challenge id, name and team id move unchanged from the
 * launch intent into the fragment factory. Each creation is logged under a root activity name read
 * from string resources.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamsFragment;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import app.screens2.LegacyScreenD;

import analytics.events.ScreenEvent;

public class SocialChallengeTeamsActivity extends LegacyScreenD {

    /**
     * Each argument is stored exactly as given; a null value is simply read back as null in
     * createFragment.
     */
    public static Intent createIntent(Context context, String challengeId, String challengeName, String challengeTeamId) {
        Intent intent = new Intent(context, SocialChallengeTeamsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", challengeTeamId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the edit screens, the tracking state here is built from a localized root name and
        // not from the activity class.
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.CHALLENGE_TEAMS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.challenge_teams_root_name)));
    }

    @Override
    protected Fragment createFragment() {
        // The argument order must match the factory: challenge id, then name, then team id.
        return SocialChallengeTeamsFragment.newInstance(
                getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"),
                getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_NAME"),
                getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_TEAM_ID")
        );
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.challenge_teams_title;
    }
}
