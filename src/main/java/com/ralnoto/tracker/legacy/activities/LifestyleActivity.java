/*
 * Lifestyle summary screen on BaseActivity. It applies the saved branding theme, sets the toolbar
 * up with a back arrow, logs a screen-created event and supplies a HealthScoreFragment2 and a
 * title resource as content. The toolbar's home item goes back.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import analytics.events.ScreenEvent;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.HealthScoreFragment2;

public class LifestyleActivity extends BaseActivity {
    protected void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        setupActionBar();
        // The tracking state is built with this class for both arguments.
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.LIFESTYLE_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    /** HealthScoreFragment2 handles the refresh item and hides the edit item. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Super runs first so any base menu items stay. The lifestyle summary menu is then added
        // to the same menu.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(com.galbevex.welloneapp.R.menu.lifestyle_summary_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected Fragment createFragment() {
        // A new fragment instance is returned on each call.
        return HealthScoreFragment2.newInstance();
    }

    protected int getTitleResId() {
        return ResourceIds.lifestyle_title;
    }
}
