/*
 * Connects the four membership buttons in a view tree to
 * MembershipManagementActivity.onButtonPressed, and undoes that on unbind. The constructor looks
 * up each view by id and keeps it; unbind detaches the listeners and drops all references, and it
 * can run only once.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class MembershipManagementActivity_ViewBinding implements Unbinder {
  private MembershipManagementActivity target;

  private View storeButton;

  private View confirmButton;

  private View deleteAccountButton;

  private View enterCodeButton;

  @UiThread
  public MembershipManagementActivity_ViewBinding(final MembershipManagementActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the string names the bound method in
    // that error. DebouncingOnClickListener filters out rapid repeat taps before they reach
    // onButtonPressed.
    view = Utils.findRequiredView(source, ResourceIds2.store_button, "method 'onButtonPressed'");
    storeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.confirm_button, "method 'onButtonPressed'");
    confirmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.delete_account_button, "method 'onButtonPressed'");
    deleteAccountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.enter_code_button, "method 'onButtonPressed'");
    enterCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonPressed(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners stops the views from holding anonymous classes that reference the
    // activity.
    storeButton.setOnClickListener(null);
    storeButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
    deleteAccountButton.setOnClickListener(null);
    deleteAccountButton = null;
    enterCodeButton.setOnClickListener(null);
    enterCodeButton = null;
  }
}
