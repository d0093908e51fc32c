/*
 * Assigns NotificationListItem's avatar, title, description, duration and divider views from the
 * source view by id, and nulls all five on unbind. The constructor fails on the first id that is
 * missing or has the wrong type. The divider is accepted as any View.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class NotificationListItem_ViewBinding implements Unbinder {
  private NotificationListItem target;

  @UiThread
  public NotificationListItem_ViewBinding(NotificationListItem target, View source) {
    this.target = target;

    target.mAvatarView = Utils.findRequiredViewAsType(source, ResourceIds2.D8, "field 'mAvatarView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, ResourceIds2.Bi, "field 'mTitleTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, ResourceIds2.Y4, "field 'mDescriptionTextView'", TextView.class);
    target.mDurationTextView = Utils.findRequiredViewAsType(source, ResourceIds2.u5, "field 'mDurationTextView'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, ResourceIds2.p5, "field 'mDivider'");
  }

  @Override
  public void unbind() {
    NotificationListItem target = this.target;
    // unbind works once: the target is dropped before the fields are cleared, so a second call
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mTitleTextView = null;
    target.mDescriptionTextView = null;
    target.mDurationTextView = null;
    target.mDivider = null;
  }
}
