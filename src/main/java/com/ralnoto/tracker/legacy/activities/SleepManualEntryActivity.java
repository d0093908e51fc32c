/*
 * Screen for entering a sleep record by hand, opened either blank through launch or through
 * launchWithSleepId with a SLEEP_ID extra. onCreate applies the saved theme, installs the toolbar
 * with an up arrow, and logs analytics in two steps. A navigation click is logged only when the
 * launching intent carried a tracking state, and a screen-created event is logged every time.
 * createFragment forwards every intent extra, SLEEP_ID included, to a SleepEntryFragment as its
 * arguments. The up arrow is routed to onBackPressed, and two menu items are hidden each time the
 * menu is prepared.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.SleepEntryFragment;

import org.parceler.Parcels;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

public class SleepManualEntryActivity extends BaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SleepManualEntryActivity.class);
        context.startActivity(intent);
    }

    /**
     * The SLEEP_ID extra reaches SleepEntryFragment unchanged, because createFragment hands the
     * fragment all intent extras.
     */
    public static void launchWithSleepId(Context context, String sleepId) {
        Intent intent = new Intent(context, SleepManualEntryActivity.class);
        intent.putExtra("SLEEP_ID", sleepId);
        context.startActivity(intent);
    }

    protected void setupToolbar7() {
        // The layout's toolbar becomes the action bar, so the up-indicator settings below apply to
        // it.
        Toolbar topBar =  findViewById(ResourceIds2.toolbar);
        setSupportActionBar(topBar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.home_as_up_indicator);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        setupToolbar7();

        // Neither launch method sets a "tracking state" extra, so for those intents unwrap yields
        // null and only the screen event below is sent.
        TrackingState trackingState = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (trackingState != null) {
            TrackerApplication.getInstance2().getAnalytics().trackAction(UserActionEvent.TRACK_VIEW_NAVIGATION_ITEM_CLICKED, trackingState);
        }
        // track screen creation
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.CREATE_MANUAL_SLEEP_SCREEN_CREATED, TrackingState
                .ofRootActivityName(getString(ResourceIds.sleep_manual_entry_screen_name)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both items are expected in the menu prepared by the superclass; findItem returns null
        // for an absent id and setVisible would then throw.
        menu.findItem(ResourceIds2.manual_entry_hidden_menu_item).setVisible(false);
        menu.findItem(ResourceIds2.manual_entry_hidden_menu_action).setVisible(false);
        return true;
    }

    @Override
    protected Fragment createFragment() {
        Fragment fragment = new SleepEntryFragment();
        if (getIntent() != null) {
            // Intents from launch carry no extras, so getExtras may return null and the fragment
            // then receives null arguments.
            fragment.setArguments(getIntent().getExtras());
        }
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.sleep_manual_entry_title;
    }
}
