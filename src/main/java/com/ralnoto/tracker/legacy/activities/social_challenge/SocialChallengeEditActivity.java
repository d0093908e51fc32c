/*
 * Hosts the challenge edit fragment, which is built from a challenge id carried in the launch
 * intent, and passes activity and permission results on to it. A resultSet flag is set when
 * request 5 comes back with result code 4, or when a caller invokes setResultSet. While the flag
 * is set, back and the up button finish with result 4 so the opener can refresh; otherwise back
 * behaves as usual. Each creation of the screen is logged to analytics.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.social_challenge_details.SocialChallengesEditFragment;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.DrawableIds;
import app.core.ResourceIds2;

import app.screens2.LegacyScreenD;

import analytics.events.ScreenEvent;

public class SocialChallengeEditActivity extends LegacyScreenD {

    /**
     * Once true, back finishes with result code 4 instead of taking the default back handling;
     * nothing in this class clears it.
     */
    private boolean resultSet;

    public static Intent createIntent(Context context, SocialChallenge challenge) {
        Intent intent = new Intent(context, SocialChallengeEditActivity.class);
        // Only the id travels in the intent; createFragment reads it back under the same key.
        intent.putExtra("ChallengeUtils:KEY_CHALLENGE_ID", challenge.getId());
        return intent;
    }

    /**
     * Returns null when the container is empty or holds another fragment type, so callers must
     * check.
     */
    private SocialChallengesEditFragment findEditFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds2.fragment_container);
        if (fragment instanceof SocialChallengesEditFragment) {
            return (SocialChallengesEditFragment) fragment;
        }
        return null;
    }

    public void setResultSet(boolean resultSet) {
        this.resultSet = resultSet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 5 is consumed here and never reaches the fragment; any result code other than 4
        // leaves the flag untouched.
        if (5 == requestCode) {
            if (4 != resultCode) return;
            setResultSet(true);
            return;
        }

        SocialChallengesEditFragment editFragment = findEditFragment();
        // Other requests are forwarded only while the fragment is visible; otherwise they are
        // dropped.
        if (editFragment != null && editFragment.isVisible()) {
            editFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (resultSet) {
            // Result code 4 is the value SocialChallengesDetailsActivity and
            // SocialChallengesActivity test for before refreshing their content.
            setResult(4);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.EDIT_CHALLENGE_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed so it also returns result 4 once the flag is set.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The fragment sees the permission result before the superclass does.
        Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds2.fragment_container);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected Fragment createFragment() {
        // If the id extra was absent, the fragment receives null.
        return SocialChallengesEditFragment.newInstance(getIntent().getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"));
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.social_challenges_title;
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_navigation_up);
        }
    }
}
