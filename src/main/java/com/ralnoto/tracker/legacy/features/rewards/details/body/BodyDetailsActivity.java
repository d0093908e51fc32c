/*
 * Hosts the body details screen. The static start method launches it. The overridden BaseActivity
 * hooks supply a fresh BodyDetailsFragment and the title resource. onCreate applies the saved
 * branding theme and gives the toolbar a back arrow that behaves like the system back key.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.body;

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

public class BodyDetailsActivity extends BaseActivity {

    /**
     * Toolbar navigation taps land here and are treated exactly like the back key, so leaving the
     * screen follows the normal back behaviour.
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BodyDetailsActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // finished instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        final Toolbar toolbar = findViewById(ResourceIds2.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar and the toolbar are null-checked separately, so each step only runs when
        // its object was found.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected Fragment createFragment() {
        return BodyDetailsFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.body_details_title;
    }
}
