/*
 * Hosts CoachDetailsFragment under a branded toolbar with an up arrow. start launches it with
 * CLEAR_TOP. onCreate applies the saved theme and wires the toolbar as the action bar. The base
 * activity is given the fragment and title through the createFragment and getTitleResId overrides.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;

public class CoachDetailsActivity extends BaseActivity {

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CoachDetailsActivity.class);
        // If this activity is already in the task, the activities above it are closed rather than
        // a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        Toolbar toolbar = findViewById(ResourceIds2.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, for example when no toolbar view was found, so the
        // up-arrow setup is guarded.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.homeAsUp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        if (toolbar != null) {
            // Tapping the toolbar's navigation icon takes the same path as the system back button.
            toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    @Override
    protected Fragment createFragment() {
        return CoachDetailsFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.coach;
    }

}
