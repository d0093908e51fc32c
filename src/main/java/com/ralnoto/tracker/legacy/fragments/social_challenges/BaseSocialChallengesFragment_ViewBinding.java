/*
 * ButterKnife binding for BaseSocialChallengesFragment: the constructor looks up the four
 * annotated views in the inflated layout and assigns them to the fragment's fields, and unbind
 * sets those fields back to null.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tracker.R;

public class BaseSocialChallengesFragment_ViewBinding implements Unbinder {
  private BaseSocialChallengesFragment target;

  @UiThread
  public BaseSocialChallengesFragment_ViewBinding(BaseSocialChallengesFragment target, View source) {
    this.target = target;

    // findRequiredView throws an exception that names the field when the layout lacks the id, so a
    // layout change shows up at bind time.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'mErrorTextView'", TextView.class);
    target.createChallengeButtonFrame = Utils.findRequiredView(source, R.id.create_challenge_button_frame, "field 'createChallengeButtonFrame'");
    target.createChallengeButton = Utils.findRequiredView(source, R.id.create_challenge_button, "field 'createChallengeButton'");
  }

  @Override
  public void unbind() {
    BaseSocialChallengesFragment target = this.target;
    // A second unbind throws, since target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mErrorTextView = null;
    target.createChallengeButtonFrame = null;
    target.createChallengeButton = null;
  }
}
