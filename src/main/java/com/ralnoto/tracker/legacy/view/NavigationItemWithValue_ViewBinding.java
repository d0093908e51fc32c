/*
 * Assigns NavigationItemWithValue's title, value and progress views from the source view by id,
 * and nulls them on unbind. The two text views must be TextViews, while the progress view is
 * accepted as any View with its id.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class NavigationItemWithValue_ViewBinding implements Unbinder {
  private NavigationItemWithValue target;

  @UiThread
  public NavigationItemWithValue_ViewBinding(NavigationItemWithValue target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, ResourceIds2.Bi, "field 'mTitleTextView'", TextView.class);
    target.mValueTextView = Utils.findRequiredViewAsType(source, ResourceIds2.il, "field 'mValueTextView'", TextView.class);
    target.mProgressbar = Utils.findRequiredView(source, ResourceIds2.Tc, "field 'mProgressbar'");
  }

  @Override
  public void unbind() {
    NavigationItemWithValue target = this.target;
    // unbind works once: the target is dropped first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mValueTextView = null;
    target.mProgressbar = null;
  }
}
