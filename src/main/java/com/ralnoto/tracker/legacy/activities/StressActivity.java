/*
 * Hosts the stress screen: a legacy screen that shows a CoachSummaryFragment under the stress
 * title. On creation it applies the saved theme, installs a toolbar with a back arrow and sends a
 * screen-created analytics event. Its menu adds the stress items to whatever the superclass
 * inflates, and the home button is routed to back navigation.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.CoachSummaryFragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import app.screens2.LegacyScreenA;

import analytics.events.ScreenEvent;

public class StressActivity extends LegacyScreenA {

    /**
     * Makes the layout's toolbar the action bar with a back arrow. The calls are skipped when no
     * action bar is installed.
     */
    protected void setupToolbar9() {
        setSupportActionBar((Toolbar) findViewById(ResourceIds2.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        setupToolbar9();
        // Both halves of the tracking state are this activity's own class.
        final TrackingState currentScreenTrackingState = TrackingState.of(getClass(), getClass());
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.ME_STRESS_SCREEN_CREATED, currentScreenTrackingState);
    }

    /** CoachSummaryFragment handles the refresh item and hides the period filter. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass builds its part of the menu first, and the stress items are added after
        // it.
        super.onCreateOptionsMenu(menu);
        // The menu id comes from the app's generated R class, not the id holder classes used
        // elsewhere in this file.
        getMenuInflater().inflate(com.galbevex.welloneapp.R.menu.stress_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();

        // means it was back button
        if (id == android.R.id.home) {
            // Home is consumed here, so the superclass never sees it.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createFragment() {
        return new CoachSummaryFragment();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.title_stress;
    }

}
