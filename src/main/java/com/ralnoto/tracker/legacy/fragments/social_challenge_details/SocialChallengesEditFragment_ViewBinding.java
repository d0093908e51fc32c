/*
 * Binds the edit fragment's layout to its fields and click handlers. The constructor looks up
 * seven views by resource id and stores them on the target fragment, then wires four views so that
 * each click calls the matching fragment method. unbind reverses this only once: it nulls the
 * target's view fields and detaches the four listeners, and a second call throws because the
 * target reference is already cleared.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class SocialChallengesEditFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; afterwards it is null, and that null is also the sign
   * that the bindings were already cleared.
   */
  private SocialChallengesEditFragment target;

  /**
   * The four click views are kept only so that unbind can remove their listeners later.
   */
  private View doneButtonView;

  private View cancelButtonView;

  private View endDatePickerView;

  private View editTeamButtonView;

  @UiThread
  public SocialChallengesEditFragment_ViewBinding(final SocialChallengesEditFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with this string naming the field, if the id is absent from
    // source or, for the typed lookups, if the view is not of the given class.
    target.mNameEditText = Utils.findRequiredViewAsType(source, ResourceIds2.name_edit_text, "field 'mNameEditText'", EditText.class);
    // Bound as TextView, so any TextView subclass in the layout, such as an EditText, passes the
    // type check.
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, ResourceIds2.description_edit_text, "field 'mDescriptionEditText'", TextView.class);
    target.mEndDateTextView = Utils.findRequiredViewAsType(source, ResourceIds2.end_date_text_view, "field 'mEndDateTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, ResourceIds2.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRootView = Utils.findRequiredView(source, ResourceIds2.root_view, "field 'mRootView'");
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ResourceIds2.error_text_view, "field 'mErrorTextView'", TextView.class);
    target.mEditTeamHolder = Utils.findRequiredView(source, ResourceIds2.edit_team_holder, "field 'mEditTeamHolder'");
    view = Utils.findRequiredView(source, ResourceIds2.done_button, "method 'onDoneButtonClicked'");
    doneButtonView = view;
    // DebouncingOnClickListener lets only one of several taps that arrive in the same main-thread
    // pass through, so a quick double tap calls onDoneButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.cancel_button, "method 'onCancelButtonClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.end_date_picker, "method 'onEndDatePickerClicked'");
    endDatePickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndDatePickerClicked();
      }
    });
    view = Utils.findRequiredView(source, ResourceIds2.edit_team_button, "method 'onEditTeamButtonClicked'");
    editTeamButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditTeamButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SocialChallengesEditFragment target = this.target;
    // The first call to unbind sets target to null, so any later call fails here instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEditText = null;
    target.mDescriptionEditText = null;
    target.mEndDateTextView = null;
    target.mProgressBar = null;
    target.mRootView = null;
    target.mErrorTextView = null;
    target.mEditTeamHolder = null;

    // Listeners are removed before the view references are dropped, so the views stop holding
    // anonymous listeners that capture the fragment.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    endDatePickerView.setOnClickListener(null);
    endDatePickerView = null;
    editTeamButtonView.setOnClickListener(null);
    editTeamButtonView = null;
  }
}
