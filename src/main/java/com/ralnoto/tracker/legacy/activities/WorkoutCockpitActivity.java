/*
 * Hosts the active workout fragment under a toolbar and turns launch intents into tracking
 * actions. Callers start it through startAndFinish or startWithAction, and both close the caller.
 * The action set by startWithAction makes onCreate start tracking in the fragment. The
 * main_and_stop action, checked in both onCreate and onNewIntent, pauses TrackService.
 * createFragment reuses a fragment the fragment manager already holds. Back presses go to an
 * installed BackPressHandler, while activity results and permission results go to the fragment.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.ActiveWorkoutFragment;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;

import app.core.ResourceIds;
import app.core.ToolbarBinder.ToolbarButton;
import app.core.TrackerApplication;

import app.screens2.LegacyScreenC;

import analytics.events.ScreenEvent;

import callbacks.BackPressHandler;

public class WorkoutCockpitActivity extends LegacyScreenC {

    /**
     * Intent action that onCreate reads back to tell a start-tracking launch from a plain one.
     */
    private static String startWorkoutAction = "START_WORKOUT_INTENT";
    protected BackPressHandler backPressHandler;
    private ActiveWorkoutFragment workoutFragment;

    public static void startAndFinish(Activity caller) {
        caller.startActivity(new Intent(caller, WorkoutCockpitActivity.class));
        caller.finish();
    }

    public static void startWithAction(Activity caller) {
        // Keeps the explicit target class and adds the start action, with no data URI.
        caller.startActivity(new Intent(startWorkoutAction, null, caller, WorkoutCockpitActivity.class));
        caller.finish();
    }

    @Override
    public void setupToolbar() {
        showScreen(ResourceIds.workoutCockpitTitle, null);
    }

    @Override
    public ActiveWorkoutFragment createFragment() {
        // Looking the fragment up by its class-name tag keeps an instance the fragment manager
        // already holds, such as one restored after rotation, instead of creating a second one.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(ActiveWorkoutFragment.class.getName());
        if (currentFragment instanceof ActiveWorkoutFragment) {
            //using existing fragment
            workoutFragment = (ActiveWorkoutFragment) currentFragment;
        } else {
            // creating new fragment
            workoutFragment = ActiveWorkoutFragment.newInstance();
        }

        return workoutFragment;
    }

    public void showScreen(int titleResId, ToolbarButton rightButton) {
        helper.setupTopBar(this, titleResId, null, rightButton, true);
    }

    public void setBackPressHandler(BackPressHandler backPressHandler) {
        // While this is set, it takes every back press in place of the default behaviour.
        this.backPressHandler = backPressHandler;
    }

    public void showScreenPair(ToolbarButton leftButton, ToolbarButton rightButton) {
        helper.setupNavigation(this, leftButton, rightButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (workoutFragment != null) {
            // The fragment sees the result only when PermissionUtils.requestStorage returns true.
            if (PermissionUtils.requestStorage(this)) {
                workoutFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressHandler != null) {
            backPressHandler.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            if (startWorkoutAction.equals(intent.getAction())) {
                workoutFragment.startTracking(this);
            } else if ("com.ralnoto.tracker.legacy.service.action.main_and_stop".equals(intent.getAction())) {
                TrackService.pauseService(this, true);
            }
        }

        // Logged on every onCreate, so a recreated activity reports the screen again.
        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.WORKOUT_COCKPIT_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the stop action for an instance that is already running; the start action is
        // checked only in onCreate.
        if ("com.ralnoto.tracker.legacy.service.action.main_and_stop".equals(intent.getAction())) {
            TrackService.pauseService(this, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pending flag is cleared first, whatever the outcome. The result is forwarded to the
        // fragment only when requestCameraAccess returns true.
        TrackerApplication.getInstance2().getSettings().setPermissionRequestPending(false);
        PermissionUtils.recordCameraDenied(this);

        if (PermissionUtils.requestCameraAccess(this)) {
            workoutFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected int getTitleResId() {
        // The same title resource that setupToolbar shows.
        return ResourceIds.workoutCockpitTitle;
    }
}
