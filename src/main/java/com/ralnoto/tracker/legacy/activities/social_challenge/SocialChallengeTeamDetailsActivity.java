/*
 * Shows the details of one challenge team. The team object is wrapped with Parceler into the
 * launch intent together with the challenge id, and both are read back to build the fragment. Each
 * creation of the screen is logged with a class-based tracking state.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeTeamDetailsFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import org.parceler.Parcels;

import app.screens2.LegacyScreenD;

import analytics.events.ScreenEvent;

public class SocialChallengeTeamDetailsActivity extends LegacyScreenD {
    public static Intent createIntent(Context context, ChallengeTeam team, String challengeId) {
        Intent i = new Intent(context, SocialChallengeTeamDetailsActivity.class);
        // Parcels.wrap makes the team bean Parcelable; createFragment must unwrap it with
        // Parcels.unwrap under the same key.
        i.putExtra("ChallengeUtils:KEY_TEAM", Parcels.wrap(team));
        i.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.EDIT_CHALLENGE_TEAM_DETAILS_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected Fragment createFragment() {
        // The unwrapped team and the id string are handed to the fragment factory in this order.
        return SocialChallengeTeamDetailsFragment.newInstance(
                Parcels.unwrap(getIntent().getParcelableExtra("ChallengeUtils:KEY_TEAM")),
                getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID")
        );
    }

    @Override
    protected int getTitleResId() {
        // Uses the same title resource as the other team screens in this package.
        return ResourceIds.challenge_teams_title;
    }
}
