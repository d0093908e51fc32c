/*
 * Supplies a PrivacySettingsFragment and a title resource through the two overrides for
 * LegacyScreenB to use, and records a screen-created analytics event when the activity is created.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

import profile.PrivacySettingsFragment;

import app.screens2.LegacyScreenB;

import analytics.events.ScreenEvent;

public class SettingsPrivacyActivity extends LegacyScreenB {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after super.onCreate returns, and passes the activity's own class as both
        // arguments to TrackingState.of.
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.SETTINGS_PRIVACY_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected Fragment createFragment() {
        return new PrivacySettingsFragment();
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.settings_privacy_title;
    }
}
