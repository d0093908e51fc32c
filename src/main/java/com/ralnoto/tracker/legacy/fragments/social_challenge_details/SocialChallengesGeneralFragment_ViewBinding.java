/*
 * Binds the general fragment's four layout views to its fields by resource id and throws if any
 * view is missing or of the wrong type. unbind nulls the same fields once; a second call finds the
 * target already cleared and throws.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.view.challenges.SocialChallengesGeneralView;

import app.core.ResourceIds2;

public class SocialChallengesGeneralFragment_ViewBinding implements Unbinder {
  private SocialChallengesGeneralFragment target;

  @UiThread
  public SocialChallengesGeneralFragment_ViewBinding(SocialChallengesGeneralFragment target,
      View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, ResourceIds2.root_view, "field 'mRootView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, ResourceIds2.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ResourceIds2.error_text_view, "field 'mErrorTextView'", TextView.class);
    // Must be a SocialChallengesGeneralView, because the fragment passes this view to its
    // presenter.
    target.mSocialChallengeGeneralView = Utils.findRequiredViewAsType(source, ResourceIds2.challenge_base_view, "field 'mSocialChallengeGeneralView'", SocialChallengesGeneralView.class);
  }

  @Override
  public void unbind() {
    SocialChallengesGeneralFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mProgressBar = null;
    target.mErrorTextView = null;
    target.mSocialChallengeGeneralView = null;
  }
}
