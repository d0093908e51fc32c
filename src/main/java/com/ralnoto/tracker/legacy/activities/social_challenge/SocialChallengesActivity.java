/*
 * Top-level screen listing social challenges in a ChallengesTabsFragment. onCreate applies the
 * saved branding theme and logs the screen under a localized root name. When request 2 comes back
 * with result code 4, the visible child tabs are refreshed. emptyState returns the account
 * observable from PrivacyCompletables, and configureActionBar installs the up arrow.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.utils.PrivacyCompletables;

import app.charts.ChallengesTabsFragment;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.DrawableIds;
import app.core.ResourceIds2;

import analytics.events.ScreenEvent;

import io.reactivex.Observable;

public class SocialChallengesActivity extends BaseActivity {

    /**
     * Starts the screen without a request code. The refresh in onActivityResult applies only to
     * activities this screen starts itself with request 2.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SocialChallengesActivity.class));
    }

    @Override
    protected Observable emptyState() {
        return PrivacyCompletables.getAccountCompletable();
    }

    public void refreshFragment() {
        // The cast requires the container to hold the ChallengesTabsFragment made by
        // createFragment; any other fragment type there would throw ClassCastException.
        final ChallengesTabsFragment fragment = (ChallengesTabsFragment)
                getSupportFragmentManager().findFragmentById(ResourceIds2.fragment_container);
        if (null != fragment) fragment.refreshVisibleChildren();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 4 is what the details and edit screens return once their resultSet flag is
        // set. All other results are ignored and super is not called.
        if (2 == requestCode && 4 == resultCode) {
            refreshFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.SOCIAL_CHALLENGES_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.social_challenges_root_name)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createFragment() {
        return new ChallengesTabsFragment();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.social_challenges_title;
    }

    /**
     * Replaces the superclass action bar setup entirely, since super is not called, and shows the
     * navigation-up drawable as the home indicator.
     */
    @Override
    protected void configureActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_navigation_up);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }
}
