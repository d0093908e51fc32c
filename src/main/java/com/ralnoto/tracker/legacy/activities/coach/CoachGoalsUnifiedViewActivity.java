/*
 * Hosts the unified goals list fragment and reports its screen creation to analytics in onCreate.
 * The three launch helpers differ only in the extras they add: none, a custom title resource id,
 * or a category string. getTitleResId, createFragment and configureActionBar are overrides of
 * BaseActivity that supply the title, the content and the back-arrow setup.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.coach.CoachGoalsUnifiedViewFragment;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

public class CoachGoalsUnifiedViewActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CoachGoalsUnifiedViewActivity.class));
    }

    /**
     * resId should be a string resource id, because getTitleResId returns it in place of
     * goals_title.
     */
    public static void startWithTitle(Context context, int resId) {
        Intent intent = new Intent(context, CoachGoalsUnifiedViewActivity.class);
        intent.putExtra("custom_title_res_id_key", resId);
        context.startActivity(intent);
    }

    public static void startWithCategory(Context context, Category category) {
        Intent intent = new Intent(context, CoachGoalsUnifiedViewActivity.class);
        intent.putExtra("category_type_key", category.getCategoryString());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported on every onCreate, including recreation after a configuration change.
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.GOALS_SCREEN_CREATED,
                TrackingState.ofRootActivityName(getString(ResourceIds.goals_screen_name)));
    }

    @Override
    protected int getTitleResId() {
        // Starts from the default and lets the extra override it. For example,
        // startWithTitle(context, X) yields X, while start and startWithCategory yield
        // goals_title.
        int titleResId = ResourceIds.goals_title;
        Intent intent = getIntent();
        if (intent != null) {
            titleResId = intent.getIntExtra("custom_title_res_id_key", titleResId);
        }
        return titleResId;
    }

    @Override
    protected Fragment createFragment() {
        // The fragment is created without arguments, so nothing from the intent is handed to it
        // here.
        return new CoachGoalsUnifiedViewFragment();
    }

    @Override
    protected void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_back);
        }
    }

    /**
     * The toolbar home arrow closes the screen with finish(). All other items are left to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
