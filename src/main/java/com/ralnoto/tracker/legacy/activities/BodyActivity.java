/*
 * Hosts the body-data screens in a single-fragment container and picks which fragment to show from
 * the intent it was started with. The two static factories each put one extra, and createFragment
 * reads those same keys back to choose an add-value form, a tab of the tabbed view, or the health
 * score fragment when neither extra matches. onCreate applies the saved theme, sets up the toolbar
 * and logs screen analytics, using the optional tracking state passed by the caller.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.BloodworkFragment;
import com.ralnoto.tracker.legacy.fragments.HealthEntryFragment;
import com.ralnoto.tracker.legacy.fragments.HealthScoreFragment3;
import com.ralnoto.tracker.legacy.fragments.BodyMeasureFragment;
import com.ralnoto.tracker.legacy.fragments.TabbedFragment;
import com.ralnoto.tracker.legacy.holders.AddValueType;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;

import app.screens2.SingleFragmentActivity;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import org.parceler.Parcels;

public class BodyActivity extends SingleFragmentActivity {

    /**
     * Each constant is mapped to a fixed tab index in createFragment (INFO 0 through BLOOD_VALUES
     * 3); the mapping is written out in the switch, so reordering the constants does not change
     * which tab opens.
     */
    public enum BodyDetailType {
        INFO, BODY_VALUES, HEART_RATE, BLOOD_VALUES
    }

    /**
     * The key must match the one createFragment reads; the enum goes in as a Serializable extra.
     */
    public static Intent newDetailIntent(Context context, BodyDetailType bodyDetailType) {
        Intent intent = new Intent(context, BodyActivity.class);
        intent.putExtra("OPEN_DETAIL_TYPES_KEY", bodyDetailType);
        return intent;
    }

    /**
     * Used for adding a value; createFragment checks this key before the detail key, so it wins if
     * an intent carries both.
     */
    public static Intent newAddValueIntent(Context context, AddValueType addValueType) {
        Intent intent = new Intent(context, BodyActivity.class);
        intent.putExtra("ADD_VALUE_TYPE_KEY", addValueType);
        return intent;
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is null-checked because configuring a missing action bar would
        // throw.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_home_as_up);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        setupToolbar();
        // Launches without the "tracking state" extra give null here, and both state-based events
        // below are skipped.
        TrackingState trackingState = (TrackingState) Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (trackingState != null) {
            // Bundle.getInt returns 0 for a missing key, so the navigation-click action is logged
            // only when the caller set a positive alias.
            if (trackingState.getParams().getInt("ACTION_NAME_ALIAS") > 0) {
                TrackerApplication.getInstance2().getAnalytics().trackUserAction(UserActionEvent.TRACK_VIEW_NAVIGATION_ITEM_CLICKED, trackingState);
            }
            TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.BODY_OVERVIEW_SCREEN_CREATED, trackingState);
        }
        // Logged on every creation, with or without caller state, using a root state built from
        // the screen-name string.
        TrackerApplication.getInstance2().getAnalytics()
            .trackScreen(ScreenEvent.BODY_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.body_screen_name)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.body_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back button; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createFragment() {
        if (getIntent() != null) {
            // The add-value extra is checked first; the detail extra is only looked at when this
            // one is absent.
            if (getIntent().getSerializableExtra("ADD_VALUE_TYPE_KEY") != null) {
                AddValueType addValueType =
                    (AddValueType) getIntent().getSerializableExtra("ADD_VALUE_TYPE_KEY");
                if (addValueType != null) {
                    // The switch has no default, so an AddValueType not listed here falls out of
                    // it and ends at the health score fragment.
                    switch (addValueType) {
                        case WEIGHT:
                        case WAIST:
                            return BodyMeasureFragment.newInstanceFor(true, addValueType);
                        case RESTING_HEART_RATE:
                        case BLOOD_PRESSURE:
                            return HealthEntryFragment.newInstanceFor(true, addValueType);
                        case CHOLESTEROL:
                        case HDL:
                        case LDL:
                        case TRIGLYCERIDES:
                        case FASTING_GLUCOSE:
                        case HBA1C:
                            return BloodworkFragment.newInstanceFor(true, addValueType);
                    }
                }
            } else if (getIntent().getSerializableExtra("OPEN_DETAIL_TYPES_KEY") != null) {
                BodyDetailType tabType =
                    (BodyDetailType) getIntent().getSerializableExtra("OPEN_DETAIL_TYPES_KEY");
                if (tabType != null) {
                    // Example: HEART_RATE opens the tabbed fragment on tab 2.
                    switch (tabType) {
                        case INFO:
                            return TabbedFragment.newInstance(0);
                        case BODY_VALUES:
                            return TabbedFragment.newInstance(1);
                        case HEART_RATE:
                            return TabbedFragment.newInstance(2);
                        case BLOOD_VALUES:
                            return TabbedFragment.newInstance(3);
                    }
                }
            }
        }

        // Reached with no intent, with neither extra, or with a value no case handles.
        return new HealthScoreFragment3();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.body_title;
    }
}
