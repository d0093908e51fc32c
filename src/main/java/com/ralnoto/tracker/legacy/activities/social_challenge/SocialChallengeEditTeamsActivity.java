/*
 * Hosts the team-editing fragment for a challenge id taken from the launch intent. When request 5
 * comes back with result code 4, it marks that a result exists and refreshes the visible fragment
 * if that fragment implements Refreshable2. While the flag is set, back finishes with result 4 so
 * the opening screen can reload.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengeEditTeamsFragment;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.ResourceIds2;

import app.screens2.LegacyScreenD;

import analytics.events.ScreenEvent;

import refresh.Refreshable2;

public class SocialChallengeEditTeamsActivity extends LegacyScreenD {

    private boolean resultSet;

    public static Intent createIntent(Context context, String challengeId) {
        Intent intent = new Intent(context, SocialChallengeEditTeamsActivity.class);
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        return intent;
    }

    public void setResultSet(boolean resultSet) {
        this.resultSet = resultSet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every other request is ignored, and super is not called for any request.
        if (5 != requestCode) return;
        if (4 != resultCode) return;
        // The flag is set before the visibility check, so the result is reported even when no
        // visible fragment is refreshed.
        setResultSet(true);
        Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds2.fragment_container);
        if (fragment == null || !fragment.isVisible()) return;

        // A fragment that does not implement Refreshable2 is left as it is.
        if (fragment instanceof Refreshable2) {
            ((Refreshable2) fragment).refresh();
        }
    }

    @Override
    public void onBackPressed() {
        if (resultSet) {
            setResult(4);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.EDIT_CHALLENGE_TEAMS_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected Fragment createFragment() {
        return SocialChallengeEditTeamsFragment.newInstance(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"));
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.challenge_teams_title;
    }
}
