/*
 * Shows the list of splits passed in by launch under splits_bundle_key, after applying the saved
 * theme, and then logs a screen-created event.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.SplitsFragment;

import java.util.ArrayList;

import app.screens2.ToolbarActivity;

import analytics.events.ScreenEvent;

public class SplitsActivity extends ToolbarActivity {

    /**
     * The list is raw-typed, and SplitsFragment receives whatever is read back under the same key
     * in onCreate.
     */
    public static void launch(Activity activity, ArrayList splits){
        Intent intent = new Intent(activity, SplitsActivity.class);
        intent.putExtra("splits_bundle_key", splits);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        // Skipped when state is restored, so a fragment is built from the intent only on the first
        // creation and not again after recreation.
        if (savedInstanceState == null) {
            showFragment(SplitsFragment.newInstance(getIntent().getParcelableArrayListExtra("splits_bundle_key")));
        }
        // track screen creation
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.SPLITS_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }
}
