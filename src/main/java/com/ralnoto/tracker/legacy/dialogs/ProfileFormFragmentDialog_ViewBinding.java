/*
 * Looks up each profile form view by id in the given source view and assigns it, cast to its
 * expected type, to the matching ProfileFormFragmentDialog field. unbind later nulls all those
 * fields and the stored dialog reference.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.core.ResourceIds2;

public class ProfileFormFragmentDialog_ViewBinding implements Unbinder {
  private ProfileFormFragmentDialog target;

  @UiThread
  public ProfileFormFragmentDialog_ViewBinding(ProfileFormFragmentDialog target, View source) {
    // The dialog is kept so that unbind can clear its fields later.
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has the wrong type. The layout must
    // therefore contain all twelve views, including rows the dialog later hides.
    target.firstNameTv = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_firstNameTextView, "field 'firstNameTv'", FenveriaTextView.class);
    target.firstNameEt = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_firstNameEditText, "field 'firstNameEt'", FenveriaEditText.class);
    target.lastNameTv = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_lastNameTextView, "field 'lastNameTv'", FenveriaTextView.class);
    target.lastNameEt = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_lastNameEditText, "field 'lastNameEt'", FenveriaEditText.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_nicknameTextView, "field 'nicknameTv'", FenveriaTextView.class);
    target.nicknameEt = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_nicknameEditText, "field 'nicknameEt'", FenveriaEditText.class);
    target.aboutEt = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_aboutEditText, "field 'aboutEt'", FenveriaEditText.class);
    target.aboutTv = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_aboutTextView, "field 'aboutTv'", FenveriaTextView.class);
    target.facebookEt = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_facebookbEditText, "field 'facebookEt'", FenveriaEditText.class);
    target.twitterTv = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_twitterTextView, "field 'twitterTv'", FenveriaTextView.class);
    target.twitterEt = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_twitterEditText, "field 'twitterEt'", FenveriaEditText.class);
    target.blogEt = Utils.findRequiredViewAsType(source, ResourceIds2.profileFragment_blogEditText, "field 'blogEt'", FenveriaEditText.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local lets unbind mark itself done before clearing the fields, so a
    // second call finds null and throws.
    ProfileFormFragmentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the dialog's view fields are null. Any code that reads them, such as
    // buildResultIntent, must not run until the views are bound again.
    target.firstNameTv = null;
    target.firstNameEt = null;
    target.lastNameTv = null;
    target.lastNameEt = null;
    target.nicknameTv = null;
    target.nicknameEt = null;
    target.aboutEt = null;
    target.aboutTv = null;
    target.facebookEt = null;
    target.twitterTv = null;
    target.twitterEt = null;
    target.blogEt = null;
  }
}
