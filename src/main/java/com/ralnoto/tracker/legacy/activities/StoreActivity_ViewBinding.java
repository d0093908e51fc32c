/*
 * Binds StoreActivity's progress bar, error text and list fields to views found by id in the given
 * source view, and clears them again on unbind. findRequiredViewAsType fails the binding when a
 * required view is missing or has another type, so the three fields are non-null from construction
 * until unbind.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class StoreActivity_ViewBinding implements Unbinder {
  private StoreActivity target;

  @UiThread
  public StoreActivity_ViewBinding(StoreActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, ResourceIds2.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, ResourceIds2.error_text, "field 'errorTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, ResourceIds2.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StoreActivity target = this.target;
    // Unbinding is allowed once; a second call throws because the target reference has already
    // been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.errorTextView = null;
    target.recyclerView = null;
  }
}
