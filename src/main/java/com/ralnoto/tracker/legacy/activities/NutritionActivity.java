/*
 * Hosts NutritionFragment under the nutrition title through LegacyScreenA. On each creation it
 * applies the saved theme, sets up a toolbar with a back arrow, schedules a nutrition sync task
 * and records a screen-created analytics event.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;
import app.screens2.LegacyScreenA;
import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.NutritionFragment;

public class NutritionActivity extends LegacyScreenA {

    @Override
    protected int getTitleResId() {
        return ResourceIds.nutrition_title;
    }

    @Override
    protected Fragment createFragment() {
        return new NutritionFragment();
    }

    /**
     * Uses the layout's toolbar as the action bar with a back arrow; home presses are handled in
     * onOptionsItemSelected.
     */
    protected void setupToolbar5() {
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        setupToolbar5();
        // A sync task is scheduled on every onCreate, including when the activity is recreated
        // after a configuration change.
        TaskScheduler.schedule(this, ParamFactory.create("SYNC_NUTRITION_TASK"));
        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.ME_NUTRITION_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true consumes the home press, so super doesn't handle it as well.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
