/*
 * Shows the weight rewards details screen. The base activity gets the weight fragment and the
 * title resource. onCreate applies the saved theme and wires the toolbar so that its arrow runs
 * the normal back handling.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.weight;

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

public class WeightDetailsActivity extends BaseActivity {

    private void navigateBack(View view)
    {
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with nothing inflated, so no menu items appear.
        return true;
    }


    public static void start(Context context) {
        Intent starter = new Intent(context, WeightDetailsActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // If an instance already exists in the task, CLEAR_TOP removes the activities above it
        // instead of opening another copy.
        context.startActivity(starter);
    }

    @Override
    protected Fragment createFragment() {
        return WeightDetailFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.weight_details_title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gets the helper for this context ahead of applying the saved theme; the instance is not
        // stored.
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        // The layout may lack the toolbar, in which case findViewById returns null, so both the
        // action bar setup and the listener are guarded.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }


        if (toolbar != null) {
            // The arrow runs onBackPressed through navigateBack rather than navigating up to a
            // parent activity.
            toolbar.setNavigationOnClickListener(this::navigateBack);
        }
    }
}
