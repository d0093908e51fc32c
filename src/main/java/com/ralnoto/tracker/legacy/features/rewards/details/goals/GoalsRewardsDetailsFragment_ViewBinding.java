/*
 * Binds GoalsRewardsDetailsFragment's header view from the inflated layout, and unbind clears it
 * along with the target, so a second unbind throws.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.goals;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class GoalsRewardsDetailsFragment_ViewBinding implements Unbinder {
  private GoalsRewardsDetailsFragment target;

  @UiThread
  public GoalsRewardsDetailsFragment_ViewBinding(GoalsRewardsDetailsFragment target, View source) {
    this.target = target;

    // findRequiredView throws, naming the quoted field, if goalsRootHeader is absent from source.
    target.rootHeader = Utils.findRequiredView(source, ResourceIds2.goalsRootHeader, "field 'rootHeader'");
  }

  @Override
  public void unbind() {
    GoalsRewardsDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootHeader = null;
  }
}
