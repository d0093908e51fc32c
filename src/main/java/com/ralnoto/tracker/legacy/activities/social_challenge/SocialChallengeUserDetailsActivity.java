/*
 * Shows a challenge leaderboard limited to one team, through
 * SocialChallengeLeaderboardFragment.newInstanceWithTeam. onCreate applies the saved branding
 * theme, sets up the inherited toolbar with up navigation, and logs the screen. createFragment
 * copies the challenge id and name from the intent into fields, sets the toolbar title from the
 * name, and unwraps the team from its Parceler wrapper.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeLeaderboardFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.view.FenveriaToolbar;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.DrawableIds;

import org.parceler.Parcels;

import app.screens2.LegacyScreenD;

import analytics.events.ScreenEvent;

public class SocialChallengeUserDetailsActivity extends LegacyScreenD {

    /**
     * Both fields are assigned only in createFragment and only when their extras are present;
     * otherwise they stay null and are passed on as null.
     */
    private String challengeId;
    private String challengeName;

    public static Intent createIntent(Context context, String challengeId, String challengeName, ChallengeTeam team) {
        Intent i = new Intent(context, SocialChallengeUserDetailsActivity.class);
        i.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        i.putExtra("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
        i.putExtra("ChallengeUtils:KEY_TEAM", Parcels.wrap(team));
        return i;
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    protected void setUpToolbar() {
        // The toolbar field is inherited; when it is null the method returns without installing
        // any action bar.
        FenveriaToolbar toolbar = this.toolbar;
        if(toolbar == null){
            return;
        }
        setSupportActionBar(toolbar);

        // Toolbar navigation goes through onBackPressed, the same path as the system back key.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_navigation_up);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance is called before applySavedTheme and its return value is discarded.
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        setUpToolbar();
        // Logged after the theme and toolbar are set up, with a root name read from string
        // resources.
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.CHALLENGE_USER_DETAILS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.challenge_user_details_root_name)));
    }

    @Override
    protected Fragment createFragment() {
        final Intent intent = getIntent();
        if (intent != null){
            if(intent.hasExtra("ChallengeUtils:KEY_CHALLENGE_ID")){
                challengeId = intent.getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID");
            }

            if(intent.hasExtra("ChallengeUtils:KEY_CHALLENGE_NAME")){
                challengeName = intent.getStringExtra("ChallengeUtils:KEY_CHALLENGE_NAME");
                // The challenge name from the intent replaces the title set from getTitleResId,
                // but only when the toolbar exists.
                if(toolbar != null){
                    toolbar.setTitle(challengeName);
                }
            }
        }

        // The team comes from the Parceler wrapper under the shared team key; challengeId and
        // challengeName may still be null if their extras were absent.
        ChallengeTeam team = Parcels.unwrap(getIntent().getParcelableExtra("ChallengeUtils:KEY_TEAM"));
        return SocialChallengeLeaderboardFragment.newInstanceWithTeam(challengeId, challengeName, team);
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.challenge_user_details_title;
    }
}
