/*
 * Binds pageIndexRecyclerView by id from the source view, failing if that view is absent or not a
 * RecyclerView, and clears the field on unbind.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class RegistrationPageIndexView_ViewBinding implements Unbinder {
  private RegistrationPageIndexView target;

  @UiThread
  public RegistrationPageIndexView_ViewBinding(RegistrationPageIndexView target, View source) {
    this.target = target;

    target.pageIndexRecyclerView = Utils.findRequiredViewAsType(source, ResourceIds2.page_index_recycler_view, "field 'pageIndexRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RegistrationPageIndexView target = this.target;
    // The target is dropped on the first unbind, so a second call finds it gone and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageIndexRecyclerView = null;
  }
}
