/*
 * Looks up each of the discussion fragment's bound views by id in a source view and assigns it to
 * the target's fields. unbind clears those fields and may be called only once.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.R;

public class SocialChallengesDiscussionFragment_ViewBinding implements Unbinder {

  /**
   * Holds the fragment until unbind; it is cleared to null afterwards.
   */
  private SocialChallengesDiscussionFragment target;

  @UiThread
  public SocialChallengesDiscussionFragment_ViewBinding(SocialChallengesDiscussionFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the source. The quoted field name identifies the
    // field in the failure message.
    target.rootView = Utils.findRequiredView(source, R.id.root_layout, "field 'rootView'");
    target.emptyCommentsView = Utils.findRequiredView(source, R.id.empty_comments_view, "field 'emptyCommentsView'");
    target.hideDiscussionExplanationText = Utils.findRequiredViewAsType(source, R.id.text_hidden_discussion_explanation, "field 'hideDiscussionExplanationText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.row_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_msg_textview, "field 'errorTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SocialChallengesDiscussionFragment target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the references to the views.
    target.rootView = null;
    target.emptyCommentsView = null;
    target.hideDiscussionExplanationText = null;
    target.progressBar = null;
    target.errorTextView = null;
  }
}
