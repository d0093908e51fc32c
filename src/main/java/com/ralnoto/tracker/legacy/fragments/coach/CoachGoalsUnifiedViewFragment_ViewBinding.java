/*
 * Binds the goals fragment's RecyclerView field from its view by id and clears it on unbind(),
 * which throws if called a second time.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class CoachGoalsUnifiedViewFragment_ViewBinding implements Unbinder {
  private CoachGoalsUnifiedViewFragment target;

  @UiThread
  public CoachGoalsUnifiedViewFragment_ViewBinding(CoachGoalsUnifiedViewFragment target, View source) {
    this.target = target;

    // The lookup fails with an exception naming the field if the id is missing or the view is not
    // a RecyclerView.
    target.goalsListRecyclerView = Utils.findRequiredViewAsType(source, ResourceIds2.goals_list, "field 'goalsListRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CoachGoalsUnifiedViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goalsListRecyclerView = null;
  }
}
