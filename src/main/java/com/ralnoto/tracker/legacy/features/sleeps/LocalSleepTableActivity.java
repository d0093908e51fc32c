/*
 * Shows a sleep history table for one summary period in a single-fragment screen with a back-arrow
 * toolbar. The static starter stores the period as epoch milliseconds in the launch intent, and
 * createFragment reads it back to build the history fragment.
 */
package com.ralnoto.tracker.legacy.features.sleeps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.common.BrandingHelper;

import app.sleep.summary.SleepHistoryFragment;

import java.util.Date;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.ViewIds;

import app.activities.SingleFragmentActivity;

public class LocalSleepTableActivity extends SingleFragmentActivity {
    /**
     * The extra key is the application package name followed by SUMMARY_PERIOD, and createFragment
     * must build the same key. summaryPeriod must not be null, since its getTime is called.
     */
    public static void start(Context ctx, Date summaryPeriod) {
        Intent intent = new Intent(ctx, LocalSleepTableActivity.class);
        intent.putExtra(TrackerApplication.getInstance().getPackageName() + "SUMMARY_PERIOD", summaryPeriod.getTime());
        ctx.startActivity(intent);
    }

    protected void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        // Guards against a theme that supplies no action bar, which leaves getSupportActionBar
        // returning null.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is shown but stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Fragment createFragment() {
        Intent param = getIntent();
        // A missing extra reads as 0, while a null intent passes -1, so the fragment gets
        // different values for the two cases.
        return param != null ? SleepHistoryFragment.newInstance(param.getLongExtra(TrackerApplication.getInstance().getPackageName() + "SUMMARY_PERIOD", 0)) : SleepHistoryFragment.newInstance(-1);
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.sleep_table_title;
    }
}
