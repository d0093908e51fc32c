/*
 * Hosts the extended rewards fragment and sets up its toolbar. createFragment returns a fragment
 * made together with the activity, and the toolbar's refresh button calls refresh on that same
 * fragment. A back arrow appears only when the starting intent carries HAS_BACK_ARROW set to true,
 * as startWithBackArrow provides. Each resume schedules a drawer sync task.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.activities.BaseActivity;

import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;
import app.core.ResourceIds;
import app.core.DrawableIds;
import app.core.ToolbarBinder;
import app.core.TrackerApplication;
import app.kotlin.UnitValue;

public class ExtendedRewardsActivity extends BaseActivity {
    /**
     * Made when the activity object is made, so the refresh button and createFragment work on the
     * same instance.
     */
    private ExtendedRewardFragment fragment = ExtendedRewardFragment.newInstance();

    public static Intent createIntent(Context context) {
        Intent destinationIntent = new Intent(context, ExtendedRewardsActivity.class);
        // If this activity is already in the task, the activities above it are finished.
        destinationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return destinationIntent;
    }

    private void setupBackArrow() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.backArrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            // A tap on the navigation icon acts like the back button.
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Returns Unit because the toolbar button takes it as a Kotlin function reference.
     */
    private kotlin.Unit refreshRewards() {
        fragment.refresh();
        return kotlin.Unit.INSTANCE;
    }

    public static void startWithBackArrow(Context context) {
        Intent intent = createIntent(context);
        intent.putExtra("HAS_BACK_ARROW", true);
        context.startActivity(intent);
    }

    @Override
    public void setupToolbar() {
        helper.setupTopBar(this, ResourceIds.extendedRewardsTitle, null, null, true);

        ToolbarBinder.ToolbarButton menuNavBarButton =
                new ToolbarBinder.ToolbarButton(
                        ContextCompat.getDrawable(this, DrawableIds.refreshIcon), this::refreshRewards);

        helper.setupNavigation(this, menuNavBarButton, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or extra leaves the toolbar without a back arrow.
        if (getIntent() != null && getIntent().getBooleanExtra("HAS_BACK_ARROW", false)) {
            setupBackArrow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        TaskScheduler.schedule(
                TrackerApplication.getInstance2(), ParamFactory.create("SYNC_DRAWER_INDEXES_FULL_TASK"));
    }

    @Override
    protected Fragment createFragment() {
        return this.fragment;
    }
}
