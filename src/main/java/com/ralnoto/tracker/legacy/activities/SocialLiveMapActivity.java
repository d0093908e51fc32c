/*
 * Live-map screen opened through launch with a toolbar title resource, where -1 means no title.
 * createFragment turns a real title id into a TITLE_RES_ID argument for LiveMapFragment.
 * configureActionBar sets up the up arrow, and a tap on it goes straight to the superclass back
 * handling. onCreate logs a screen-created event. The permission callback clears the in-progress
 * flag, refreshes the map over the event bus when location access is held, records any denial and
 * asks for location again.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.LiveMapFragment;
import com.ralnoto.tracker.legacy.model.beans.RefreshMap;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;

import analytics.events.ScreenEvent;

public class SocialLiveMapActivity extends BaseActivity {
    /**
     * Private, so launch is the only place in the shown code that puts the title into the intent.
     */
    private static final String TOOLBAR_TITLE_RES_KEY = SocialLiveMapActivity.class.getSimpleName() + "ACTIVITY_TOOLBAR_TITLE_RES_KEY";

    public static void launch(Context context, int titleResId) {
        Intent intent = new Intent(context, SocialLiveMapActivity.class);
        intent.putExtra(TOOLBAR_TITLE_RES_KEY, titleResId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // track screen creation
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.SOCIAL_LIVE_MAP_SCREEN_CREATED, TrackingState
                .ofRootActivityName(getString(ResourceIds.social_live_map_screen_name)));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.resourceId13, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared for every result, whatever its request code, before the code is checked.
        TrackerApplication.getInstance2().getSettings().setPermissionRequestInProgress(Boolean.FALSE);

        if (PermissionUtils.isFineLocationRequest(requestCode)) {
            // The map is refreshed only if the permission is now held; the two calls below run for
            // every fine-location result, granted or not.
            if (PermissionUtils.hasLocationPermission(this)) {
                EventBus.getDefault().post(new RefreshMap());
            }

            PermissionUtils.recordLocationDenied(grantResults);
            PermissionUtils.requestLocation(this);
        }
    }

    @Override
    protected Fragment createFragment() {
        Fragment fragment = new LiveMapFragment();
        if (getIntent() != null) {
            // -1 is both the default for a missing extra and the value SocialActivity passes; in
            // either case the fragment gets no arguments.
            int titleRedId = getIntent().getIntExtra(TOOLBAR_TITLE_RES_KEY, -1);
            if (titleRedId != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("TITLE_RES_ID", titleRedId);
                fragment.setArguments(bundle);
            }
        }
        return fragment;
    }

    @Override
    protected void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.home_as_up_indicator);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
}
