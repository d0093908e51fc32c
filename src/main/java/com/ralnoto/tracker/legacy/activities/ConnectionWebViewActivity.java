/*
 * Shows a WebAuthFragment for a web-based connection sign-in, themed like the rest of the app, and
 * logs screen creation. Callers start it for a result from a fragment, passing the URL and
 * redirect URI as extras.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

import app.connections.WebAuthFragment;
import app.core.TrackerApplication;

import app.screens2.ToolbarActivity;

import analytics.events.ScreenEvent;

public class ConnectionWebViewActivity extends ToolbarActivity {

    /**
     * The result goes back to the calling fragment's onActivityResult with the given request code.
     */
    public static void startForResult(Fragment fragment, String url, String redirectUri,
        int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ConnectionWebViewActivity.class);
        intent.putExtra("bundle_key_url", url);
        intent.putExtra("bundle_key_redirect_uri", redirectUri);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        // After recreation the fragment manager restores the fragment, so it is only added on
        // first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            // All intent extras become the fragment's arguments, so the extra key names must be
            // the ones the fragment reads.
            Fragment fragment = Fragment.instantiate(this, WebAuthFragment.class.getName(), getIntent().getExtras());
            showFragment(fragment);
        }

        TrackerApplication.getInstance2().getAnalytics()
            .trackScreen(ScreenEvent.CONNECTION_WEB_VIEW_SCREEN_CREATED,
                TrackingState.of(getClass(), getClass()));
    }
}
