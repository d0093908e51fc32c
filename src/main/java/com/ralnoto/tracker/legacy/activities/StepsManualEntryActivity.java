/*
 * Hosts the manual steps entry screen: a legacy screen whose content is a
 * StepsManualEntryWrapFragment under the add-steps title. On creation it applies the saved theme,
 * installs the toolbar with a back arrow and sends analytics. It sends a navigation-click event
 * only when the launching intent carries a parcelled TrackingState under "tracking state", then
 * always a screen-created event. The options menu hides its edit and refresh items, and the home
 * button is routed to back navigation.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.StepsManualEntryWrapFragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;

import app.screens2.LegacyScreenC;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import org.parceler.Parcels;

/**
 * Manual steps entry.
 */
public class StepsManualEntryActivity extends LegacyScreenC {

    /**
     * Makes the layout's toolbar the action bar and gives it a back arrow. The null check covers
     * an activity with no action bar installed, so the styling calls are skipped instead of
     * failing.
     */
    protected void setupToolbar8() {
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
        // The theme is applied after super.onCreate and before the toolbar is set up.
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        setupToolbar8();

        // Parcels.unwrap turns the parcelled extra back into a TrackingState describing where the
        // user came from. The navigation event is sent only when that value is not null.
        TrackingState referrer = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (referrer != null) {
            TrackerApplication.getInstance2().getAnalytics().trackUserAction(UserActionEvent.TRACK_VIEW_NAVIGATION_ITEM_CLICKED, referrer);
        }
        // Both halves of the screen's tracking state are this activity's own class.
        final TrackingState currentScreenTrackingState = TrackingState.of(getClass(), getClass());
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.TRACK_ADD_STEPS_SCREEN_CREATED, currentScreenTrackingState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.menu_steps_manual_entry, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // means it was back button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both ids must exist in the inflated menu, because findItem's result is used without a
        // null check; hiding them here runs each time the menu is prepared.
        menu.findItem(ResourceIds2.action_edit).setVisible(false);
        menu.findItem(ResourceIds2.action_refresh).setVisible(false);
        return true;
    }

    @Override
    protected Fragment createFragment() {
        // Each call returns a new fragment instance.
        return new StepsManualEntryWrapFragment();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.title_add_steps;
    }

}
