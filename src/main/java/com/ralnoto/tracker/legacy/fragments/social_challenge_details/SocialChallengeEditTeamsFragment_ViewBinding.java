/*
 * ButterKnife binding that fills the fragment's progress bar and error text view from the inflated
 * view, and nulls both on unbind.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class SocialChallengeEditTeamsFragment_ViewBinding implements Unbinder {
  private SocialChallengeEditTeamsFragment target;

  @UiThread
  public SocialChallengeEditTeamsFragment_ViewBinding(SocialChallengeEditTeamsFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, ResourceIds2.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ResourceIds2.empty_text, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SocialChallengeEditTeamsFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mErrorTextView = null;
  }
}
