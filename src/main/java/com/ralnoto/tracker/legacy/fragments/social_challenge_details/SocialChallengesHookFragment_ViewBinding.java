/*
 * Binds the hook fragment's progress bar and error text view by id and clears them again on
 * unbind. The constructor requires both views to exist in the source view with the expected types.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class SocialChallengesHookFragment_ViewBinding implements Unbinder {
  private SocialChallengesHookFragment target;

  @UiThread
  public SocialChallengesHookFragment_ViewBinding(SocialChallengesHookFragment target,
      View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, ResourceIds2.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ResourceIds2.error_text_view, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SocialChallengesHookFragment target = this.target;
    // A second unbind throws, because target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mErrorTextView = null;
  }
}
