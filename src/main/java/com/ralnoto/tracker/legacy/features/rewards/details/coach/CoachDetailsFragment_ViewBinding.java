/*
 * Binds the three CoachDetailsFragment view fields from the inflated layout by their ResourceIds2
 * ids. unbind nulls the fields and the target, so a second unbind throws.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.coach;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class CoachDetailsFragment_ViewBinding implements Unbinder {
  private CoachDetailsFragment target;

  @UiThread
  public CoachDetailsFragment_ViewBinding(CoachDetailsFragment target, View source) {
    this.target = target;

    // findRequiredView throws, naming the quoted field, if the id is not present in source.
    target.rootHeader = Utils.findRequiredView(source, ResourceIds2.rootHeader, "field 'rootHeader'");
    target.rootDetails = Utils.findRequiredView(source, ResourceIds2.rootDetails, "field 'rootDetails'");
    target.headerDivider = Utils.findRequiredView(source, ResourceIds2.headerDivider, "field 'headerDivider'");
  }

  @Override
  public void unbind() {
    CoachDetailsFragment target = this.target;
    // Clearing the target first makes unbind one-shot; any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootHeader = null;
    target.rootDetails = null;
    target.headerDivider = null;
  }
}
