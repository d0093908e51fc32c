/*
 * Hosts the connections screen, a DevicesTabsFragment built by createFragment, inside
 * SingleFragmentActivity. start and startWithOptions pack the devices-tab flag, an optional
 * tracking state and the bottom-navigation flag into the intent. onCreate reads the devices-tab
 * flag, applies the theme, sets up the toolbar and logs analytics. Permission results from either
 * callback go through handlePermissionResult, which turns step tracking on or off for
 * activity-recognition requests. Every finish reports RESULT_OK to the caller.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.connections.DevicesTabsFragment;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import org.parceler.Parcels;

public class SettingsConnectionsActivity extends SingleFragmentActivity
    implements PermissionUtils.PermissionResultListener {

  /**
   * Read in onCreate and passed to the fragment that createFragment builds.
   */
  private boolean openDevicesTab = false;

  @Override
  protected int getTitleResId() {
    return ResourceIds.connections_title;
  }

  /**
   * Only activity-recognition request codes have an effect here; without any granted result,
   * tracking is disabled and a toast is shown.
   */
  private void handlePermissionResult(int requestCode, int[] grantResults) {
    if (PermissionUtils.isActivityRecognitionRequest(requestCode)) {
      if (!PermissionUtils.anyGranted(grantResults)) {
        StepTrackerService.setTrackingEnabled(getApplication(), false);
        ToastUtils.showToast(this, ResourceIds.activity_recognition_denied);
      } else {
        StepTrackerService.setTrackingEnabled(getApplication(), true);
      }
    }
  }

  /**
   * Same as startWithOptions with the bottom navigation left visible.
   */
  public static void start(Context context, boolean openDevices, TrackingState tracking) {
    startWithOptions(context, openDevices, tracking, false);
  }
  public static void startWithOptions(Context context,
                                      boolean openDevices,
                                      TrackingState tracking,
                                      boolean hideBottomNavigation) {
    final Intent intent = new Intent(context, SettingsConnectionsActivity.class);
    intent.putExtra("OPEN_DEVICES_TABS", openDevices);
    // The tracking state is added only when present, so the user-action event in onCreate is
    // logged only in that case.
    if (tracking != null) {
            intent.putExtra("tracking state", Parcels.wrap(tracking));
        }
    intent.putExtra("HIDE_BOTTOM_NAVIGATION_KEY", hideBottomNavigation);
    context.startActivity(intent);
  }

  @Override
  public void onPermissionResult(int requestCode) {
    // No grant results come with this callback, so the request is judged on an empty array.
    handlePermissionResult(requestCode, new int[0]);
  }

  protected void initToolbar() {
  final Toolbar toolbar = findViewById(ResourceIds2.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  @Override
  public void finish() {
    // Every way of leaving, including back and the home button, returns RESULT_OK.
    setResult(RESULT_OK);
    super.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate runs; createFragment reads this field.
    openDevicesTab = getIntent().getBooleanExtra("OPEN_DEVICES_TABS", false);
    super.onCreate(savedInstanceState);
    BrandingHelper.getInstance(this);
    BrandingHelper.applySavedTheme(this);

    initToolbar();
    TrackingState trackingState = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));

    if (trackingState != null) {
            TrackerApplication.getInstance2().getAnalytics().logUserAction(UserActionEvent.TRACK_VIEW_NAVIGATION_ITEM_CLICKED, trackingState);
        }
    // The screen event is logged on every creation, with only the root activity name as its
    // tracking state.
    TrackerApplication.getInstance2().getAnalytics().logScreen(ScreenEvent.SETTINGS_CONNECTIONS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(
            ResourceIds.connections_screen_name
    )));
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    int i = item.getItemId();
    if (i == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // The superclass sees the result first, then the requesting flag is cleared before tracking is
    // updated.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    TrackerApplication.getInstance2().getSettings().setRequestingPermissions(Boolean.FALSE);
    handlePermissionResult(requestCode, grantResults);
  }

  @Override
  protected Fragment createFragment() {
    return DevicesTabsFragment.newInstance(openDevicesTab);
  }
}
