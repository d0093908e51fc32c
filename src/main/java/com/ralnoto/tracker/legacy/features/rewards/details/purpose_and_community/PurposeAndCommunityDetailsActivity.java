/*
 * Hosts the purpose-and-community details screen. BaseActivity receives the fragment and the title
 * through the two overrides. onCreate applies the saved theme, installs the toolbar as the action
 * bar and sends its navigation tap to the back action.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import core.LoadingHolder;
import app.core.ResourceIds;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;

public class PurposeAndCommunityDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.applySavedTheme(this);

        Toolbar toolbar = findViewById(LoadingHolder.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // Both the action bar and the toolbar are null-checked because the toolbar is looked up
        // after super.onCreate and may be absent from the layout.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.homeAsUp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu without adding any items to it.
        return true;
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    @Override
    protected Fragment createFragment() {
        return PurposeAndCommunityDetailsFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.purposeAndCommunityTitle;
    }
}
