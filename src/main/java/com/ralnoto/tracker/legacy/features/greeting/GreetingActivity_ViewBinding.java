/*
 * Connects GreetingActivity's view fields to views found under a source view, and clears them
 * again later. The constructor looks up each ResourceIds2 id, casting to the expected type where
 * one is given, and keeps the target so that unbind can null every field. unbind may run only
 * once; a second call throws because the target has already been cleared.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.custom.ViewPagerWithDisableSwipe;

import app.core.ResourceIds2;

public class GreetingActivity_ViewBinding implements Unbinder {
  private GreetingActivity target;

  @UiThread
  public GreetingActivity_ViewBinding(GreetingActivity target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException, naming the field, when the id is missing from
    // the source view.
    target.greetingRootRl = Utils.findRequiredView(source, ResourceIds2.greeting_root_rl, "field 'greetingRootRl'");
    // The AsType variant also casts, so a view of another class in the layout fails here rather
    // than at first use.
    target.greetingNotNowTv = Utils.findRequiredViewAsType(source, ResourceIds2.greeting_not_now_tv, "field 'greetingNotNowTv'", FenveriaTextView.class);
    target.greetingNextBtn = Utils.findRequiredViewAsType(source, ResourceIds2.greeting_next_btn, "field 'greetingNextBtn'", FenveriaButton.class);
    target.greetingEnterCodeBtn = Utils.findRequiredViewAsType(source, ResourceIds2.greeting_enter_code_btn, "field 'greetingEnterCodeBtn'", FenveriaButton.class);
    target.greetingPagerIndicatorContainerLl = Utils.findRequiredViewAsType(source, ResourceIds2.greeting_pager_indicator_container_ll, "field 'greetingPagerIndicatorContainerLl'", LinearLayout.class);
    target.greetingVp = Utils.findRequiredViewAsType(source, ResourceIds2.greeting_vp, "field 'greetingVp'", ViewPagerWithDisableSwipe.class);
    target.privacyNoticeButton = Utils.findRequiredViewAsType(source, ResourceIds2.privacy_notice_button, "field 'privacyNoticeButton'", TextView.class);
  }

  @Override
  public void unbind() {
    GreetingActivity target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call trips the guard above.
    this.target = null;

    target.greetingRootRl = null;
    target.greetingNotNowTv = null;
    target.greetingNextBtn = null;
    target.greetingEnterCodeBtn = null;
    target.greetingPagerIndicatorContainerLl = null;
    target.greetingVp = null;
    target.privacyNoticeButton = null;
  }
}
