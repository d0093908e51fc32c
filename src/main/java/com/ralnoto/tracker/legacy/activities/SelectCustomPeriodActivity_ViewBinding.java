/*
 * Wires SelectCustomPeriodActivity's two date text views and three click targets to views found in
 * a source view, and undoes that wiring on unbind. The constructor assigns the text views into the
 * activity's fields. It sets a debounced click listener on the start row, the end row and the
 * Apply button, each forwarding to onViewPressed, and keeps the clicked views so unbind can clear
 * their listeners.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.ResourceIds2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectCustomPeriodActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind, which marks the bindings as cleared.
   */
  private SelectCustomPeriodActivity target;

  private View startDateView;

  private View endDateView;

  private View applyView;

  @UiThread
  public SelectCustomPeriodActivity_ViewBinding(final SelectCustomPeriodActivity target, View source) {
    this.target = target;

    View view;
    target.mTvStartDate = Utils.findRequiredViewAsType(source, ResourceIds2.tv_start_date, "field 'mTvStartDate'", AppCompatTextView.class);
    target.mTvEndDate = Utils.findRequiredViewAsType(source, ResourceIds2.tv_end_date, "field 'mTvEndDate'", AppCompatTextView.class);
    // findRequiredView fails when the id is absent from the source view, instead of returning
    // null.
    view = Utils.findRequiredView(source, ResourceIds2.start_date_layout, "method 'onViewPressed'");
    startDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewPressed(clicked);
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.end_date_layout, "method 'onViewPressed'");
    endDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewPressed(clicked);
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.btn_apply, "method 'onViewPressed'");
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewPressed(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectCustomPeriodActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStartDate = null;
    target.mTvEndDate = null;

    startDateView.setOnClickListener(null);
    startDateView = null;
    endDateView.setOnClickListener(null);
    endDateView = null;
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
