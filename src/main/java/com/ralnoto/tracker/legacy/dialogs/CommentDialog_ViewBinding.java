/*
 * Connects the two buttons in a CommentDialog view to its editBtnClick and deleteBtnClick
 * handlers. It keeps the button references so unbind can detach the listeners and release both the
 * dialog and the views.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class CommentDialog_ViewBinding implements Unbinder {
  private CommentDialog target;

  private View editButton;

  private View deleteButton;

  @UiThread
  public CommentDialog_ViewBinding(CommentDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, ResourceIds2.editBtn, "method 'editBtnClick'");
    editButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editBtnClick();
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.deleteBtn, "method 'deleteBtnClick'");
    deleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks a finished unbind, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    editButton.setOnClickListener(null);
    editButton = null;
    deleteButton.setOnClickListener(null);
    deleteButton = null;
  }
}
