/*
 * Links the challenge details fragment to its layout. The constructor assigns each view field by
 * id, failing at once if a view is missing or has the wrong type. For six buttons it also installs
 * click listeners that call the fragment's handler methods. unbind nulls every view field and then
 * detaches those listeners through the views this class kept. unbind can run only once per
 * binding.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import core.R;

public class SocialChallengesDetailsFragment_ViewBinding implements Unbinder {
  private SocialChallengesDetailsFragment target;

  /**
   * These six fields keep the clickable views separately from the fragment's own fields, so unbind
   * can still reach them after the target fields are nulled.
   */
  private View joinButtonView;

  private View leaveButtonView;

  private View inviteButtonView;

  private View uploadButtonView;

  private View viewButtonView;

  private View disableNotisButtonView;

  @UiThread
  public SocialChallengesDetailsFragment_ViewBinding(SocialChallengesDetailsFragment target,
      View source) {
    this.target = target;

    // A single local is reused for each button: it is looked up once, cast into the fragment
    // field, and then used to attach the listener.
    View view;
    target.mStartDateTextView = Utils.findRequiredViewAsType(source, R.id.mStartDateTextView, "field 'mStartDateTextView'", TextView.class);
    target.mEndDateTextView = Utils.findRequiredViewAsType(source, R.id.mEndDateTextView, "field 'mEndDateTextView'", TextView.class);
    target.mGoalTextView = Utils.findRequiredViewAsType(source, R.id.mGoalTextView, "field 'mGoalTextView'", TextView.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.mTypeTextView, "field 'mTypeTextView'", TextView.class);
    target.mTrackingTypeLabel = Utils.findRequiredViewAsType(source, R.id.mTrackingTypeLabel, "field 'mTrackingTypeLabel'", TextView.class);
    target.mTrackingTypeTextView = Utils.findRequiredViewAsType(source, R.id.mTrackingTypeTextView, "field 'mTrackingTypeTextView'", TextView.class);
    target.mCreatorTextView = Utils.findRequiredViewAsType(source, R.id.mCreatorTextView, "field 'mCreatorTextView'", TextView.class);
    target.mHeaderTextView = Utils.findRequiredViewAsType(source, R.id.mHeaderTextView, "field 'mHeaderTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mRootView = Utils.findRequiredView(source, R.id.mRootView, "field 'mRootView'");
    // The error text names both the field and the handler, so a missing view reports which click
    // binding depends on it.
    view = Utils.findRequiredView(source, R.id.join_button, "field 'mJoinButton' and method 'onJoinButtonClicked'");
    target.mJoinButton = Utils.castView(view, R.id.join_button, "field 'mJoinButton'", Button.class);
    joinButtonView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // calls onJoinButtonClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The listener captures the target fragment, so the view keeps a reference to it until
        // unbind removes the listener.
        target.onJoinButtonClicked();
      }
    });
    // The leave, invite, upload, view and disable-notification buttons follow the same lookup,
    // cast, store and listen steps as the join button.
    view = Utils.findRequiredView(source, R.id.leave_button, "field 'mLeaveButton' and method 'onLeaveButtonClicked'");
    target.mLeaveButton = Utils.castView(view, R.id.leave_button, "field 'mLeaveButton'", Button.class);
    leaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLeaveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_button, "field 'mInviteButton' and method 'onInviteButtonClicked'");
    target.mInviteButton = Utils.castView(view, R.id.invite_button, "field 'mInviteButton'", Button.class);
    inviteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onInviteButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_button, "field 'uploadButton' and method 'onUploadClick'");
    target.uploadButton = Utils.castView(view, R.id.upload_button, "field 'uploadButton'", Button.class);
    uploadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onUploadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_button, "field 'viewButton' and method 'onViewClick'");
    target.viewButton = Utils.castView(view, R.id.view_button, "field 'viewButton'", Button.class);
    viewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.disable_notis_button, "field 'disableNotisButton' and method 'onDisableNotificationsClick'");
    target.disableNotisButton = Utils.castView(view, R.id.disable_notis_button, "field 'disableNotisButton'", Button.class);
    disableNotisButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDisableNotificationsClick();
      }
    });
    // The remaining views have no click handling and are only cast and assigned.
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.mErrorTextView, "field 'mErrorTextView'", TextView.class);
    target.mNumberOfQuestionsTextView = Utils.findRequiredViewAsType(source, R.id.mNumberOfQuestionsTextView, "field 'mNumberOfQuestionsTextView'", TextView.class);
    target.mNumberOfQuestionsDetailsTextView = Utils.findRequiredViewAsType(source, R.id.mNumberOfQuestionsDetailsTextView, "field 'mNumberOfQuestionsDetailsTextView'", TextView.class);
    target.yourTeamContainer = Utils.findRequiredView(source, R.id.your_team_container, "field 'yourTeamContainer'");
    // tvYourTeamDetails must be a FenveriaTextView in the layout, not a plain TextView.
    target.tvYourTeamDetails = Utils.findRequiredViewAsType(source, R.id.tv_your_team_details, "field 'tvYourTeamDetails'", FenveriaTextView.class);
  }

  @Override
  public void unbind() {
    SocialChallengesDetailsFragment target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled here, so the fragment holds no views after
    // unbind.
    target.mStartDateTextView = null;
    target.mEndDateTextView = null;
    target.mGoalTextView = null;
    target.mTypeTextView = null;
    target.mTrackingTypeLabel = null;
    target.mTrackingTypeTextView = null;
    target.mCreatorTextView = null;
    target.mHeaderTextView = null;
    target.mProgressBar = null;
    target.mRootView = null;
    target.mJoinButton = null;
    target.mLeaveButton = null;
    target.mInviteButton = null;
    target.uploadButton = null;
    target.viewButton = null;
    target.disableNotisButton = null;
    target.mErrorTextView = null;
    target.mNumberOfQuestionsTextView = null;
    target.mNumberOfQuestionsDetailsTextView = null;
    target.yourTeamContainer = null;
    target.tvYourTeamDetails = null;

    // Removing each listener releases the view's reference to the fragment; the order matters,
    // because the view fields are nulled afterwards.
    joinButtonView.setOnClickListener(null);
    joinButtonView = null;
    leaveButtonView.setOnClickListener(null);
    leaveButtonView = null;
    inviteButtonView.setOnClickListener(null);
    inviteButtonView = null;
    uploadButtonView.setOnClickListener(null);
    uploadButtonView = null;
    viewButtonView.setOnClickListener(null);
    viewButtonView = null;
    disableNotisButtonView.setOnClickListener(null);
    disableNotisButtonView = null;
  }
}
