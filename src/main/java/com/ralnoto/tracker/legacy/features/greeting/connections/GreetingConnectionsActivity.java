/*
 * Shows the greeting connections screen on top of the account-auth base activity. onCreate
 * inflates the layout, keeps the content container for getRootView, wires the start button and
 * records a screen-created analytics event. Tapping the button shows a progress dialog and then
 * calls loadBrandingFinally from the base class. onDestroy dismisses that dialog so it does not
 * outlive the activity.
 */
package com.ralnoto.tracker.legacy.features.greeting.connections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import analytics.AnalyticsInitializer;
import app.core.R;
import app.core.TrackerApplication;
import analytics.events.ScreenEvent;

public class GreetingConnectionsActivity extends BaseAccountAuthActivity {

    /**
     * Assigned in onCreate, so getRootView returns null if the base class asks for it before then.
     */
    private View contentView;

    public static Intent createIntent(@NonNull final Context context) {
        return new Intent(context, GreetingConnectionsActivity.class);
    }

    @Override
    protected void onAuthResult(final boolean ok) {
    }

    @Override
    protected String getPrimaryId() {
        return null;
    }

    @Override
    protected String getAccountName() {
        return null;
    }

    @Override
    protected View getRootView() {
        return contentView;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_greeting_connections_screen);

        contentView = findViewById(R.id.rl_content);

        final TextView startTraining = findViewById(R.id.tv_start_training_button);
        startTraining.setActivated(true);
        startTraining.setOnClickListener(this::onConnectClick);

        // Analytics is initialized here, before the track call below reads the analytics object
        // from the same application instance.
        AnalyticsInitializer.initialize(TrackerApplication.getInstance());
        TrackerApplication.getInstance().getAnalytics().track(ScreenEvent.GREETINGS_CONNECTIONS_SCREEN_CREATED,
                TrackingState.of(getClass(), getClass()));
        // Apply the theme background only when the layout does not define one
        try {
            if (contentView.getBackground() == null) {
                ViewUtils.applyThemeBackground(contentView);
            }
        } catch (final Throwable e) {
            // Any failure while applying the background is logged and swallowed, so the screen
            // still opens.
            Logger2.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so a progress dialog shown by onConnectClick is not
        // left attached to a finishing activity.
        DialogHelper.getInstance().dismissProgress();

        super.onDestroy();
    }

    private void onConnectClick(final View view) {
        // The dialog is requested first, so it is visible while loadBrandingFinally runs.
        DialogHelper.getInstance().showProgressIfNeeded(this);

        loadBrandingFinally();
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        // Only clears the pending-permission flag in settings; the request code and the grant
        // results are not read.
        TrackerApplication.getInstance().getSettings().setPermissionRequestPending(false);
    }
}
