/*
 * Shows the this-week rewards details screen. It gives the base activity the fragment to host and
 * the title resource. onCreate applies the saved theme and wires the toolbar so that its arrow
 * runs the normal back handling.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.thisweek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

public class ThisWeekDetailsActivity extends BaseActivity {

    private void navigateBack(View view)
    {
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu exists but has no items.
        return true;
    }


    public static void start(Context context) {
        Intent starter = new Intent(context, ThisWeekDetailsActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // cleared rather than a second copy being stacked on top.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    protected Fragment createFragment() {
        return ThisWeekDetailsFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.this_week_details_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gets the helper for this context before the saved theme is applied; the returned
        // instance is not kept.
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        // findViewById returns null when the layout has no toolbar view, so both the action bar
        // setup and the listener are guarded.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }


        if (toolbar != null) {
            // The arrow calls onBackPressed through navigateBack instead of using up navigation to
            // a parent activity.
            toolbar.setNavigationOnClickListener(this::navigateBack);
        }
    }
}
