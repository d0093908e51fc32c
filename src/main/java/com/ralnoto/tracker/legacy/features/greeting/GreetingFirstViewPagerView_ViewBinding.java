/*
 * Binds the first greeting page's employerCodeTv to the view with id employer_code_tv, typed as
 * AutoResizeTextView, and nulls it on unbind. A second unbind throws, because the target is
 * cleared on the first.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.view.AutoResizeTextView;

import app.core.ResourceIds2;

public class GreetingFirstViewPagerView_ViewBinding implements Unbinder {
  private GreetingFirstViewPagerView target;

  @UiThread
  public GreetingFirstViewPagerView_ViewBinding(GreetingFirstViewPagerView target, View source) {
    this.target = target;

    // Throws IllegalStateException, naming the field, if the view is missing or is not an
    // AutoResizeTextView.
    target.employerCodeTv = Utils.findRequiredViewAsType(source, ResourceIds2.employer_code_tv, "field 'employerCodeTv'", AutoResizeTextView.class);
  }

  @Override
  public void unbind() {
    GreetingFirstViewPagerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.employerCodeTv = null;
  }
}
