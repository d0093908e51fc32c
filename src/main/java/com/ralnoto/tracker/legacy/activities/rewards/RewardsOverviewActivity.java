/*
 * Hosts the coach sections of the rewards area under the rewards title, with the saved branding
 * theme applied and the layout's toolbar installed as the action bar. The toolbar's navigation
 * button goes up to the parent activity in the same task. start opens the screen so that a copy
 * already in the task is reused. A screen-created analytics event is logged at the end of
 * onCreate.
 */
package com.ralnoto.tracker.legacy.activities.rewards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

import app.overview.CoachSectionsFragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

public class RewardsOverviewActivity extends BaseActivity {

    /**
     * Starts the overview with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task
     * is brought back and the activities above it are closed.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, RewardsOverviewActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        Toolbar toolbar = findViewById(ResourceIds2.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.upIndicator);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Set after setSupportActionBar, which installs its own navigation listener, so this one
        // replaces it and up clicks go straight to navigateUp rather than through the options
        // menu.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener((View v) -> navigateUp(v));
        }

        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.REWARDS_OVERVIEW_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an empty options menu.
        return true;
    }

    @Override
    protected Fragment createFragment() {
        return CoachSectionsFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.rewardsTitle;
    }

    private void navigateUp(View view) {
        NavUtils.navigateUpFromSameTask(this);
    }

}
