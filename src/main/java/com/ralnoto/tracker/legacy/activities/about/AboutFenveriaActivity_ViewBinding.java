/*
 * ButterKnife view binding for AboutFenveriaActivity. The constructor finds the required link,
 * forum and email views in source and sends each click through a DebouncingOnClickListener to
 * onScreenTextViewPressed. unbind removes the three listeners and drops every reference, and
 * throws on a second call.
 */
package com.ralnoto.tracker.legacy.activities.about;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class AboutFenveriaActivity_ViewBinding implements Unbinder {
  private AboutFenveriaActivity target;

  /**
   * The bound views are kept only so unbind can remove their click listeners.
   */
  private View linkView;

  private View forumView;

  private View emailView;

  @UiThread
  public AboutFenveriaActivity_ViewBinding(final AboutFenveriaActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the view is absent, and the message names the handler method for
    // that case.
    view = Utils.findRequiredView(source, ResourceIds2.link, "method 'onScreenTextViewPressed'");
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onScreenTextViewPressed(clicked);
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.forum, "method 'onScreenTextViewPressed'");
    forumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onScreenTextViewPressed(clicked);
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.email, "method 'onScreenTextViewPressed'");
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onScreenTextViewPressed(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks the binding as already cleared, so a second unbind fails instead of
    // acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    linkView.setOnClickListener(null);
    linkView = null;
    forumView.setOnClickListener(null);
    forumView = null;
    emailView.setOnClickListener(null);
    emailView = null;
  }
}
