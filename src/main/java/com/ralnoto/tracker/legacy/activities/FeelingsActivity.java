/*
 * Hosts a FeelingsCoachFragment in a single-fragment screen. On creation it applies the saved
 * branding theme, installs the toolbar as the action bar with an up arrow and logs the feelings
 * screen-created event. The up arrow is sent through onBackPressed, and menu items other than up
 * fall to the superclass.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.screens2.SingleFragmentActivity;

import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.FeelingsCoachFragment;

public class FeelingsActivity extends SingleFragmentActivity {
  protected void setupToolbar3() {
    Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BrandingHelper.getInstance(this);
    BrandingHelper.applySavedTheme(this);
    setupToolbar3();
    TrackerApplication.getInstance2().getAnalytics().trackEvent(
            ScreenEvent.FEELINGS_SCREEN_CREATED,
            TrackingState.of(getClass(), getClass()));
  }

  /** FeelingsCoachFragment handles the refresh item and hides the secondary one. */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(com.galbevex.welloneapp.R.menu.feelings_menu, menu);
    // Returning true keeps the inflated menu shown.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up is handled as a back press, so it follows the same path as the system back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected Fragment createFragment() {
    return new FeelingsCoachFragment();
  }

  @Override
  protected int getTitleResId() {
    return ResourceIds.feelingsTitle;
  }
}
