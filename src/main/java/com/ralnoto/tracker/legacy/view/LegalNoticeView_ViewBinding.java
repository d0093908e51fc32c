/*
 * Binds LegalNoticeView's title and licence text views by id and clears them again. The
 * constructor requires both views to exist in the source as TextViews. unbind works once: it drops
 * its target before nulling the fields, and it throws when called again.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class LegalNoticeView_ViewBinding implements Unbinder {
  private LegalNoticeView target;

  @UiThread
  public LegalNoticeView_ViewBinding(LegalNoticeView target, View source) {
    this.target = target;

    target.mLibraryTitle = Utils.findRequiredViewAsType(source, ResourceIds2.N9, "field 'mLibraryTitle'", TextView.class);
    target.mLicence = Utils.findRequiredViewAsType(source, ResourceIds2.O9, "field 'mLicence'", TextView.class);
  }

  @Override
  public void unbind() {
    LegalNoticeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLibraryTitle = null;
    target.mLicence = null;
  }
}
