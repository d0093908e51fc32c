/*
 * Lifestyle activities screen built on LegacyScreenA. It supplies a TrendsPagerFragment as
 * content, a title resource and a privacy observable for the empty state. onCreate applies the
 * saved branding theme, puts a toolbar with a back arrow in place, and logs a screen-created event
 * with the tracking state passed in the intent. If that state has no root activity yet, the
 * screen's own root name is filled in first. The menu's home item acts as back.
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
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;
import app.screens2.LegacyScreenA;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.TrendsPagerFragment;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.PrivacyCompletables;

import org.parceler.Parcels;

public class LifestyleActivitiesActivity extends LegacyScreenA {

    @Override
    protected io.reactivex.Observable emptyState() {
        // Returns the partial privacy observable from PrivacyCompletables as this screen's empty
        // state.
        return PrivacyCompletables.getPartialCompletable();
    }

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
        // Reads the tracking state stored under the "tracking state" key. If ts is null, the event
        // below is logged with a null state and no root name is set.
        TrackingState ts = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (ts != null && ts.getRootActivity() == null) {
            ts.setRootActivityName(getString(ResourceIds.lifestyle_activities_root_name));
        }
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.LIFESTYLE_ACTIVITIES_SCREEN_CREATED, ts);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.menu_lifestyle_activities, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            if (itemId == ResourceIds2.lifestyle_activities_action) {
                // The fragment is reloaded only when DataRepository reports no activities. Either way the
                // item is passed on to super.
                if (!DataRepository.hasActivities()) {
                    loadFragment();
                }
                return super.onOptionsItemSelected(item);
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Supplies a new TrendsPagerFragment each time it is called.
     */
    protected Fragment createFragment() {
        return new TrendsPagerFragment();
    }

    protected int getTitleResId() {
        return ResourceIds.lifestyle_activities_title;
    }

}
