/*
 * Hosts the rewards history list by giving the base activity the points fragment and a title
 * resource. It overrides configureActionBar to show a back arrow, and tapping that arrow finishes
 * the activity.
 */
package com.ralnoto.tracker.legacy.features.rewards.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.activities.BaseActivity;

import app.core.DrawableIds;
import app.core.ResourceIds;

import feed.earnings.PointsFragment;

public class ExtendedRewardsHistoryActivity extends BaseActivity
{
    private void close(View view)
    {
        finish();
    }

    public static void start(Context context)
    {
        Intent starter = new Intent(context, ExtendedRewardsHistoryActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP reuses an existing instance in the task by clearing the activities above it,
        // rather than stacking another copy.
        context.startActivity(starter);
    }

    @Override
    protected Fragment createFragment()
    {
        return PointsFragment.newInstance2();
    }

    @Override
    protected int getTitleResId()
    {
        return ResourceIds.rewards_history_title;
    }

    /**
     * Unlike the details screens, the arrow calls finish through close instead of onBackPressed.
     */
    @Override
    protected void configureActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            actionBar.setHomeButtonEnabled(true);

            // The toolbar comes from the base class and may be null, and it is only wired when an
            // action bar exists.
            Toolbar toolbar = getToolbar();
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(this::close);
            }
        }
    }
}
