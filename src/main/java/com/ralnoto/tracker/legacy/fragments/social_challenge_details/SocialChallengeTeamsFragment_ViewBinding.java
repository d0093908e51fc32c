/*
 * Links the teams fragment's progress bar, error text and join button to its fields by id, failing
 * at once if any view is missing or has the wrong type; unbind nulls all three again.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core.R;

public class SocialChallengeTeamsFragment_ViewBinding implements Unbinder {
  private SocialChallengeTeamsFragment target;

  @UiThread
  public SocialChallengeTeamsFragment_ViewBinding(SocialChallengeTeamsFragment target,
      View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.mErrorTextView, "field 'mErrorTextView'", TextView.class);
    target.joinButton = Utils.findRequiredViewAsType(source, R.id.join_button, "field 'joinButton'", Button.class);
  }

  @Override
  public void unbind() {
    SocialChallengeTeamsFragment target = this.target;
    // A second unbind call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mErrorTextView = null;
    target.joinButton = null;
  }
}
