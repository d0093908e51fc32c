/*
 * Hosts the settings screen as a ProfileFragment3 inside LegacyScreenB, with an arrow-back toolbar
 * that closes the screen. On create it applies the theme, schedules user-profile and body sync
 * tasks and logs a screen event; each resume schedules a full drawer-index sync. Activity results
 * are forwarded to the fragment, and most permission results are too. An activity-recognition
 * result also turns step tracking on or off. Account deletion is started from the reauthentication
 * callback and held in a CompositeDisposable that onStart creates and onDestroy disposes.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ToolbarBinder;
import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;
import app.screens2.LegacyScreenB;

import analytics.events.ScreenEvent;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.Unit;

import org.parceler.Parcels;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.AccountDeleteHelper;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import profile.ProfileFragment3;

import ui.dialogs.ReauthenticateDialog;

public class SettingsActivity extends LegacyScreenB implements ReauthenticateDialog.ReauthListener {
    /**
     * Set in createFragment and then used by the result, permission and onStart callbacks, which
     * all assume it exists.
     */
    private ProfileFragment3 settingsFragment;
    /**
     * Created in onStart, so onUpdated needs onStart to have run before it adds to it.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    protected Fragment createFragment() {
        settingsFragment = new ProfileFragment3();
        return settingsFragment;
    }

    /**
     * Returns Unit so it can serve as the value of the toolbar button's Kotlin-style callback.
     */
    private Unit closeScreen() {
        finish();
        return Unit.INSTANCE;
    }

    @Override
    public void setupToolbar() {
        ToolbarBinder.ToolbarButton toolbarButton =
                new ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(this,
                        DrawableIds.ic_arrow_back), () -> {
                    return closeScreen();
                });
        helper.setupTopBar(this, ResourceIds.settings_title, null, toolbarButton, true);
    }

    @Override
    public void onUpdated() {
        // Called after reauthentication succeeds. The account deletion's disposable is kept here
        // so onDestroy can cancel it.
        compositeDisposable.add(AccountDeleteHelper.deleteAccount(this, getWindow().getDecorView().getRootView()));
    }

    @Override
    public void onCancelled() {
        // Nothing to do here
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        settingsFragment.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        // Both sync tasks are scheduled on every creation, including recreation.
        TaskScheduler.schedule(this, ParamFactory.create("SYNC_USER_PROFILE_TASK"));
        TaskScheduler.schedule(this, ParamFactory.create("SYNC_BODY_TASK"));

        // When the tracking-state extra is present its root activity is set to this class; the
        // screen event is logged even when it is absent.
        TrackingState trackingState = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (trackingState != null) {
            trackingState.setRootActivity(this.getClass());
        }

        TrackerApplication.getInstance2().getAnalytics().logScreen(ScreenEvent.SETTINGS_SCREEN_CREATED, trackingState);
    }

    @Override
    protected void onDestroy() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        TrackerApplication.getInstance2().getSettings().setRequestingPermissions(Boolean.FALSE);
        // Location-settings requests go to the superclass; every other request code goes to the
        // fragment.
        if (PermissionUtils.isLocationSettingsRequest(requestCode)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            settingsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (PermissionUtils.isActivityRecognitionRequest(requestCode)) {
            // Without any granted result, step tracking is turned off and a toast is shown;
            // otherwise tracking is turned on.
            if (!PermissionUtils.anyGranted(grantResults)) {
                StepTrackerService.setTrackingEnabled(getApplication(), false);
                ToastUtils.showToast(this, ResourceIds.activity_recognition_denied);
            } else {
                StepTrackerService.setTrackingEnabled(getApplication(), true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaskScheduler.schedule(TrackerApplication.getInstance2(), ParamFactory.create("SYNC_DRAWER_INDEXES_FULL_TASK"));
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (getIntent().hasExtra("open support mail")) {
            // With the support-mail extra, each start moves the fragment's pager to page index 3.
            settingsFragment.getViewPager().setCurrentItem(3);
        }
        // The container is created on the first start and reused on later starts.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
    }
}
