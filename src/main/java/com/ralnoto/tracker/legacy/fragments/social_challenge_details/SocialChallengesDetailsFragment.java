/*
 * Shows one social challenge's details and lets the user join, leave, invite, toggle notifications
 * and upload or view a photo. onActivityCreated subscribes to the challenge by id, and each
 * emitted challenge goes through setChallenge, refresh and loadChallenge. loadChallenge zips the
 * re-fetched challenge (with media for ElvoNor challenges) and the creator name, then binds the
 * views and buttons on the main thread. Join and leave flows each hold one Disposable field that
 * is disposed before a new request, and on success they update the local challenge and post
 * EventBus refresh events. Every subscription is disposed in onDestroy, and EventBus registration
 * runs from onResume to onStop.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.ui.action.TeamClickListener;

import com.ralnoto.tracker.legacy.activities.social_challenge.InviteFriendToChallengeActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeTeamsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.model.events.ChatScrollToQuestionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeDiscussionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshMeOverviewChallengeCounterEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountChallengeGeneralEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshParticipantsCountGroupChallengesEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import analytics.CacheManager;
import analytics.RequestType;

import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import app.di.Session;

import app.async.AndroidSchedulers;

import de.greenrobot.event.EventBus;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import challenge.leaderboard.VisibilityResolver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ui.dialogs.GalleryImageAddDialog;

import elvonor.ElvoNorUtils;

import io.reactivex.observers.DisposableObserver;

import refresh.Refreshable2;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Also implements TeamClickListener, so a team chosen elsewhere arrives in onTeamClick and starts
 * a team join with the current challenge.
 */
public class SocialChallengesDetailsFragment extends BaseFragment implements Refreshable2, TeamClickListener {

  @BindView(4792) TextView mTypeTextView;
  @BindView(4776) TextView mCreatorTextView;
  @BindView(4786) TextView mNumberOfQuestionsDetailsTextView;
  @BindView(5082) TextView mEndDateTextView;
  @BindView(5092) TextView mErrorTextView;
  @BindView(4781) TextView mGoalTextView;
  @BindView(6275) TextView mHeaderTextView;
  @BindView(4785) TextView mNumberOfQuestionsTextView;
  @BindView(5690) ProgressBar mProgressBar;
  @BindView(5835) View mRootView;
  @BindView(6011) TextView mStartDateTextView;
  @BindView(4702) Button mInviteButton;
  @BindView(4703) Button mJoinButton;
  @BindView(4704) Button mLeaveButton;
  @BindView(4789) TextView mTrackingTypeLabel;
  @BindView(4790) TextView mTrackingTypeTextView;
  @BindView(6514) View yourTeamContainer;
  @BindView(6515) FenveriaTextView tvYourTeamDetails;
  @BindView(4705) Button uploadButton;
  @BindView(4706) Button viewButton;

  @BindView(4778) Button disableNotisButton;

  @Inject
  VisibilityResolver visibilityResolver;

  /**
   * The challenge currently shown; it is replaced by each subscription emission and by every
   * successful load in loadChallenge.
   */
  private SocialChallenge challenge;
  private String challengeId;
  /**
   * Makes the automatic join in updateButtons happen at most once; handleLeave sets it too, so
   * leaving never triggers a rejoin.
   */
  private boolean joinAttempted = false;
  /**
   * Set when the permission result asks for the upload dialog, and read in onResume, which shows
   * the dialog once and clears the flag.
   */
  private boolean pendingDialog;
  /**
   * Team id from the arguments; when it is non-empty, updateButtons starts a join automatically
   * and it is passed on to team selection.
   */
  private String teamId;
  /**
   * Shared by refresh and onViewClick, so starting either one disposes a request still running
   * from the other.
   */
  private Disposable challengeSubscription;
  private Disposable joinSubscription;
  private Disposable leaveSubscription;
  private Disposable notificationSubscription;
  private Disposable statusSubscription;
  private Disposable notisStatusSubscription;
  /**
   * Holds subscriptions that need no individual replacement; onDestroy clears it, which disposes
   * them but keeps the container usable.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  private Unbinder unbinder;

  /**
   * Passing null status to updateButtons hides the join, leave, invite and notification buttons,
   * so no action is offered for a challenge that failed to load.
   */
  private void showLoadError(Throwable throwable) {
    ErrorUtils.showResMessage(mRootView, ResourceIds.R5);
    updateButtons(null);
  }

  private void showErrorMessage(Throwable throwable) {
    ErrorUtils.showErrorMessage(throwable, mRootView, null);
  }

  private void showFetchError(Throwable throwable) {
    ErrorUtils.showErrorMessage(throwable, mRootView, null);
  }

  /**
   * Adds the gallery dialog through the child fragment manager; commitAllowingStateLoss keeps the
   * commit from throwing if state was already saved.
   */
  private void onUploadConfirmed(DialogInterface dialog, int which) {
    GalleryImageAddDialog dialogFragment = GalleryImageAddDialog.newInstance();
    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    ft.add(dialogFragment, GalleryImageAddDialog.class.getSimpleName());
    ft.commitAllowingStateLoss();
  }

  private void onDisclaimerConfirmed(DialogInterface dialogInterface, int i) {
    openTeamSelection();
  }

  /**
   * Records the screen event, then shows the resolved text as the dialog message; confirming goes
   * on to openTeamSelection.
   */
  private void showDisclaimer(FragmentActivity activity, OptionalValue<String> disclaimerOverride) {
    TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.CHALLENGE_DISCLAIMER_SHOWN,
        TrackingState.ofRootActivityName(getString(ResourceIds.d1)));
    DialogHelper.getInstance().showButtonDialog(activity, getString(ResourceIds.R0),
        disclaimerOverride.value, this::onDisclaimerConfirmed, ResourceIds.P0,
        ResourceIds.Q0);
  }

  private void onLeaveConfirmed(DialogInterface dialog, int which) {
    leaveChallenge(challenge);
  }

  /**
   * Disposes any running leave request so that only one is active, then starts a new one while a
   * progress dialog is shown.
   */
  private void leaveChallenge(SocialChallenge challenge) {
    DialogHelper.getInstance().showProgressIfNeeded(getActivity());
    Disposable oldSubscription = leaveSubscription;
    if (oldSubscription != null) {
      oldSubscription.dispose();
    }
    leaveSubscription = subscribeLeave(challenge);
  }

  /**
   * The three arguments are stored under string keys that onActivityCreated and refresh read back,
   * and teamId may be null.
   */
  public static SocialChallengesDetailsFragment newInstance(String challengeId,
      boolean showProgressBar, String teamId) {

    SocialChallengesDetailsFragment fragment = new SocialChallengesDetailsFragment();

    Bundle args = new Bundle();
    args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
    args.putBoolean("ChallengeUtils:KEY_PROGRESS_BAR_ENABLED", showProgressBar);
    args.putString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", teamId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Reports the outcome only when hosted by SocialChallengesDetailsActivity; under any other host
   * the call does nothing.
   */
  private void updateActivityState(boolean ok) {
    FragmentActivity activity = getActivity();
    if (activity instanceof SocialChallengesDetailsActivity) {
      ((SocialChallengesDetailsActivity) activity).setResultSet(ok);
    }
  }

  private void showLoading() {
    hideContent();
    mProgressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Null or FINISHED hides all action buttons, and ElvoNor challenges then show only the view
   * button if the user has a medium.
   */
  private void updateButtons(SocialChallenge.Status status) {
    if (status == null || status == SocialChallenge.Status.FINISHED) {
      ViewUtils.setVisibilityAll(View.GONE, mJoinButton, mLeaveButton, mInviteButton,
          disableNotisButton);
      if (challenge != null && challenge.isElvoNor()) {
        if (ElvoNorUtils.findUserMedium(challenge) != null) {
          showViewButton();
        } else {
          hideMediaButtons();
        }
      } else {
        hideMediaButtons();
      }
      return;
    }

    // The invite button is hidden only when the challenge is shared with the user and the user is
    // not its creator; for example, a creator always sees it.
    boolean isShared = ChallengeUtils.isSharedWithUser(challenge);
    boolean isCurrentUser =
        TextUtils.equals(challenge.getCreatorId(), DataRepository.getCurrentUserId());
    mInviteButton.setVisibility(isShared && !isCurrentUser ? View.GONE : View.VISIBLE);
    // ACCEPTED means the user participates, so leave and notification toggles are shown and media
    // buttons depend on whether the user already uploaded.
    if (status == SocialChallenge.Status.ACCEPTED) {
      mLeaveButton.setVisibility(View.VISIBLE);
      disableNotisButton.setVisibility(View.VISIBLE);
      mJoinButton.setVisibility(View.GONE);
      if (challenge != null && challenge.isElvoNor()) {
        updateMediaButtons(challenge);
      } else {
        hideMediaButtons();
      }
    } else {
      mLeaveButton.setVisibility(View.GONE);
      disableNotisButton.setVisibility(View.GONE);
      // For any other status, a team id in the arguments triggers one automatic join; e.g. status
      // PENDING, teamId "t1" and joinAttempted false start the join, and later calls skip it.
      if (!joinAttempted && !CommonUtils.isNullOrEmptyText(teamId)) {
        joinAttempted = true;
        onJoinButtonClicked();
      }
      mJoinButton.setVisibility(View.VISIBLE);
      hideMediaButtons();
    }
  }

  /**
   * Immutable pair built by the zip in loadChallenge, so the fetched challenge and the creator
   * name arrive in one onNext.
   */
  private static class ChallengeWithCreator {

    private SocialChallenge challenge;
    private String creatorName;

    public ChallengeWithCreator(SocialChallenge challenge, String creatorName) {
      this.challenge = challenge;
      this.creatorName = creatorName;
    }

    public SocialChallenge challenge() {
      return challenge;
    }

    public String creatorName() {
      return creatorName;
    }

  }

  /**
   * Reads dates from the field rather than the parameter; loadChallenge assigns the field just
   * before calling this, so both refer to the same object.
   */
  private void bindChallenge(SocialChallenge challenge, String creatorName) {
    if (challenge == null) {
      return;
    }

    long startTime = ChallengeUtils.getStartTimeMillis(this.challenge);
    long endTime = ChallengeUtils.getEndTimeMillis(this.challenge);
    // A time of 0 means no date, and the field is cleared rather than showing the epoch.
    mStartDateTextView.setText(startTime != 0 ?
        DateUtils2.formatDayMonthYear(new Date(startTime)) : "");
    mEndDateTextView.setText(endTime != 0 ?
        DateUtils2.formatDayMonthYear(new Date(endTime)) : "");

    final boolean isElvoNor = challenge.isElvoNor();

    // ElvoNor challenges choose between two fixed goal texts by jury voting, while others build a
    // title that falls back to a default text if building it throws.
    if (isElvoNor) {
      if (challenge.isBestPhotoByJury()) {
        mGoalTextView.setText(ResourceIds.l0);
      } else {
        mGoalTextView.setText(ResourceIds.m0);
      }
    } else {
      try {
        mGoalTextView.setText(ChallengeUtils.getChallengeTitle(getActivity(),
            challenge,
            getString(ResourceIds.Ii)));
      } catch (Exception ex) {
        Logger2.logException(ex);
        mGoalTextView.setText(getString(ResourceIds.Ii));
      }
    }

    mTypeTextView.setText(ChallengeUtils.getParticipantLabel(getActivity(), challenge));
    // An empty name leaves the previous creator text in place; mapLoadError yields an empty name
    // for any failure other than 404.
    if (!TextUtils.isEmpty(creatorName)) {
      mCreatorTextView.setText(creatorName);
    }
    if (ChallengeUtils.isNutritionChallenge(this.challenge)) {
      showQuestionCount();
    }

    // The tracking-type row is shown only for challenges that are neither nutrition nor ElvoNor.
    final boolean tracking_visible =
        !ChallengeUtils.isNutritionChallenge(challenge) && !isElvoNor;
    mTrackingTypeLabel.setVisibility(tracking_visible ? View.VISIBLE : View.GONE);
    mTrackingTypeTextView.setVisibility(tracking_visible ? View.VISIBLE : View.GONE);
    mTrackingTypeTextView.setText(ChallengeUtils.getAcquisitionLabel(getContext(), challenge));

  }

  /**
   * Only accepted team challenges have a team to show; any other case hides the container, which
   * is how leaving clears it.
   */
  private void loadYourTeam() {
    if (challenge.getHasTeams() && challenge.getStatus() == SocialChallenge.Status.ACCEPTED) {
      disposables.add(ChallengeService.getInstance3()
          .fetchUserTeamParticipant(challenge)
          .compose(PaginatedRequests.asyncTransformer())
          .subscribe(this::showYourTeam, this::showFetchError));
    } else {
      yourTeamContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Shows both the label and the count only when the parameter value is non-empty, otherwise both
   * keep their layout visibility.
   */
  private void showQuestionCount() {
    final String numberOfQuestions = ChallengeUtils.getParameterValue(challenge);
    if (!TextUtils.isEmpty(numberOfQuestions)) {
      mNumberOfQuestionsDetailsTextView.setText(CommonUtils.nullToEmptyString(numberOfQuestions));
      mNumberOfQuestionsDetailsTextView.setVisibility(View.VISIBLE);
      mNumberOfQuestionsTextView.setVisibility(View.VISIBLE);
    }
  }

  @Override protected int getLayoutResource() {
    return MiscResourceIds.b1;
  }

  /**
   * Confirming this dialog runs onUploadConfirmed, which opens the gallery picker.
   */
  public void showPermissionDialog() {
    DialogHelper.getInstance().showSimpleDialog(getActivity(), getString(ResourceIds.Im),
        this::onUploadConfirmed);
  }

  public void showUploadButton() {
    viewButton.setVisibility(View.GONE);
    uploadButton.setVisibility(View.VISIBLE);
  }

  public void showViewButton() {
    viewButton.setVisibility(View.VISIBLE);
    uploadButton.setVisibility(View.GONE);
  }

  /**
   * The selected state stores the current flag, and onDisableNotificationsClick reads it back to
   * decide which value to send next.
   */
  public void setNotificationsEnabled(boolean enabled) {
    disableNotisButton.setSelected(enabled);
    disableNotisButton.setText(enabled ? ResourceIds.l1 : ResourceIds.g1);
  }

  /**
   * Updates the stored challenge and the upload/view buttons without a reload, e.g. after media
   * changed.
   */
  public void setChallengeAndUpdate(SocialChallenge challenge) {
    this.challenge = challenge;
    updateMediaButtons(challenge);
  }

  public void updateMediaButtons(SocialChallenge challenge) {
    Medium userMedium = ElvoNorUtils.findUserMedium(challenge);
    if (userMedium != null) {
      showViewButton();
    } else {
      showUploadButton();
    }
  }

  /**
   * Does nothing until a challenge has arrived, because loadChallenge needs one to build its
   * requests.
   */
  @Override public void refresh() {

    if (challenge == null) {
      return;
    }

    Bundle args = getArguments();
    // Missing arguments count as showing the progress bar; only an explicit false hides content
    // silently.
    if (args == null || args.getBoolean("ChallengeUtils:KEY_PROGRESS_BAR_ENABLED")) {
      showLoading();
    } else {
      hideContent();
    }

    // Disposing the previous load first keeps an older, slower response from overwriting the newer
    // one.
    Disposable oldSubscription = challengeSubscription;
    if (oldSubscription != null) {
      oldSubscription.dispose();
    }
    challengeSubscription = loadChallenge(challenge);
  }

  /**
   * Loads this challenge from server, together with the status of the logged user and the name of the creator.
   */
  public Disposable loadChallenge(SocialChallenge challenge) {

    // Starts the notification-flag request next to the main load, replacing any earlier one.
    observeNotifications();

    Observable<SocialChallenge> challengeObservable =
        ChallengeService.getInstance3().fetchChallengeAndStatus(challenge);

    // A failed name lookup turns into a fallback name, so it does not fail the whole zip.
    Observable<String> nameObservable =
        ChallengeService.getInstance3()
            .fetchChallengeOwnerName(challenge)
            .onErrorResumeNext(this::mapLoadError);

    // loadMedia wraps the challenge in OptionalValue and pairWithCreator unwraps it, so a null
    // challenge reaches the zip as an empty value instead of a null item.
    return Observable.zip(challengeObservable.flatMap(this::loadMedia), nameObservable,
        SocialChallengesDetailsFragment::pairWithCreator)
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<ChallengeWithCreator>() {
          @Override public void onNext(ChallengeWithCreator challengeWithCreator) {
            // The user medium is looked up on the previous challenge object and added to the fresh
            // media list if that list has no item with the same id, so a just-uploaded photo stays
            // visible.
            Medium userMedium = ElvoNorUtils.findUserMedium(
                SocialChallengesDetailsFragment.this.challenge);
            if (userMedium != null) {
              List<Medium> media = challengeWithCreator.challenge().getMedia();
              boolean add = true;
              for (Medium m : media) {
                if (TextUtils.equals(userMedium.getId(), m.getId())) {
                  add = false;
                }
              }
              if (add) {
                media.add(userMedium);
              }
            }
            // The field is replaced before binding so that bindChallenge, updateButtons and
            // loadYourTeam all read the fresh challenge.
            SocialChallengesDetailsFragment.this.challenge = challengeWithCreator.challenge();
            bindChallenge(SocialChallengesDetailsFragment.this.challenge,
                challengeWithCreator.creatorName());
            updateButtons(SocialChallengesDetailsFragment.this.challenge.getStatus());
            loadYourTeam();
          }

          @Override public void onError(Throwable error) {
            Logger2.logException(error);
            // Shows content first and then swaps in the error text, so the progress bar does not
            // stay visible.
            showLoadFailure(error);
          }

          // Content becomes visible only on completion, after onNext has bound it.
          @Override public void onComplete() {
            showContent();
          }
        });
  }

  public void hideMediaButtons() {
    uploadButton.setVisibility(View.GONE);
    viewButton.setVisibility(View.GONE);
  }

  /**
   * Reads the id and team id, then subscribes to the challenge; each emission goes to
   * setChallenge, which refreshes the screen.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Bundle bundle = getArguments();
    if (bundle != null) {
      if (bundle.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
        challengeId = bundle.getString("ChallengeUtils:KEY_CHALLENGE_ID");
      }
      if (bundle.containsKey("ChallengeUtils:KEY_CHALLENGE_TEAM_ID")) {
        teamId = bundle.getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID");
      }
    }

    disposables.add(
        ChallengeService.getInstance3().subscribeChallenge(challengeId, this::setChallenge,
            this::showLoadError));
  }

  /**
   * observeNotifications runs here and again inside loadChallenge; each call disposes the previous
   * request, so only the last stays active.
   */
  private void setChallenge(SocialChallenge challenge) {
    this.challenge = challenge;
    observeNotifications();
    refresh();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // These three request codes go to the parent when it is a SocialChallengesGeneralFragment and
    // are dropped under any other parent; other codes use the default handling.
    switch (requestCode) {
      case 7:
      case 15:
      case 4245:
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof SocialChallengesGeneralFragment) {
          ((SocialChallengesGeneralFragment) parentFragment).handleActivityResult(requestCode,
              resultCode, data);
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
    // Views must be bound before the header and upload button are set, and unbinder is released in
    // onDestroyView.
    unbinder = ButterKnife.bind(this, fragmentView);

    mHeaderTextView.setText(ResourceIds.Ei);
    ViewUtils.setTextWithDrawableIcon(uploadButton, getString(ResourceIds.Ai),
        ContextCompat.getDrawable(getContext(), DrawableIds.m0));

    ((Session) fragmentView.getContext().getApplicationContext()).getRepository().inject(this);
    return fragmentView;
  }

  @Override public void onDestroy() {
    super.onDestroy();

    if (challengeSubscription != null) {
      challengeSubscription.dispose();
    }
    if (leaveSubscription != null) {
      leaveSubscription.dispose();
    }
    if (joinSubscription != null) {
      joinSubscription.dispose();
    }
    if (statusSubscription != null) {
      statusSubscription.dispose();
    }
    if (notificationSubscription != null) {
      notificationSubscription.dispose();
    }
    if (notisStatusSubscription != null) {
      notisStatusSubscription.dispose();
    }
    disposables.clear();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    CommonUtils.applyToValue(unbinder, Unbinder::unbind);
  }

  /**
   * Sends the inverse of the current selected state, and the button changes only after the server
   * confirms, so a failure leaves it unchanged.
   */
  @OnClick(4778)
  void onDisableNotificationsClick() {
    final boolean enabled = !disableNotisButton.isSelected();
    if (notificationSubscription != null) {
      notificationSubscription.dispose();
    }
    notificationSubscription =
        ChallengeService.getInstance3()
            .setChallengeNotifications(challenge, enabled)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<ChallengeParticipant>() {
              @Override public void onNext(ChallengeParticipant result) {
                setNotificationsEnabled(enabled);
              }

              @Override public void onError(Throwable e) {
                ErrorUtils.handleGenericError(e, null, null);
              }

              @Override public void onComplete() {

              }
            });
  }

  /**
   * Called on the main thread by EventBus while registered between onResume and onStop.
   */
  public void onEventMainThread(RefreshEvent event) {
    refresh();
  }

  @OnClick(4702) protected void onInviteButtonClicked() {
    TrackingState t1 = new TrackingState();
    t1.getParams().putString("challengeName", challenge.getName());
    TrackerApplication.getInstance2()
        .getAnalytics()
        .trackAction(UserActionEvent.SEND_CHALLENGE_TO_FRIEND, t1);

    InviteFriendToChallengeActivity.start(getContext(), challenge);
  }

  /**
   * Nutrition challenges join only with a valid start time; ElvoNor ones go through the
   * deleted-participation check; others go straight to joinOrSelectTeam.
   */
  @OnClick(4703) protected void onJoinButtonClicked() {
    if (ChallengeUtils.isNutritionChallenge(challenge)) {
      if (ChallengeUtils.isStartTimeValid(getContext(), challenge)) {
        joinChallenge();
      }
    } else if (challenge.isElvoNor()) {
      joinChallenge();
    } else {
      joinOrSelectTeam();
    }
  }

  /**
   * Checks first whether the user's participation was deleted, and handleJoinResult decides
   * whether the join may continue.
   */
  private void joinChallenge() {
    if (statusSubscription != null) {
      statusSubscription.dispose();
    }
    statusSubscription =
        ChallengeService.getInstance3()
            .checkDeletedParticipationForSelf(challenge)
            .compose(PaginatedRequests.asyncTransformer())
            .subscribe(this::handleJoinResult,
                error -> {
                  Logger2.logException(error);
                  showErrorMessage(error);
                });
  }

  /**
   * For example, a true result blocks the join and shows a toast whose text depends on whether the
   * challenge is ElvoNor.
   */
  private void handleJoinResult(Boolean deleted) {
    if (!deleted) {
      joinOrSelectTeam();
    } else {
      int resourceId =
          this.challenge.isElvoNor() ? ResourceIds.Kj : ResourceIds.Xd;
      ToastUtils.showToast(getContext(), resourceId);
    }
  }

  /**
   * With the disclaimer setting on, a challenge that is not shared passes through startUpload's
   * disclaimer dialog before team selection.
   */
  private void joinOrSelectTeam() {
    if (AppSettings.isChallengeDisclaimerEnabled()) {
      if (ChallengeUtils.isNotShared(challenge)) {
        startUpload(getActivity());
        return;
      }
    }
    openTeamSelection();
  }

  /**
   * Individual challenges join directly; others open team selection for a result with request code
   * 1, started from the host activity with teamId pre-selected.
   */
  private void openTeamSelection() {
    if (ChallengeUtils.isIndividual(challenge)) {
      joinWithoutTeam(challenge);
    } else {
      getActivity().startActivityForResult(
          SocialChallengeTeamsActivity.createIntent(getActivity(), challenge.getId(),
              challenge.getName(), teamId), 1);
    }
  }

  /**
   * Both join paths show progress and replace any running join, so repeated taps never leave two
   * joins in flight.
   */
  private void joinWithoutTeam(final SocialChallenge challenge) {
    DialogHelper.getInstance().showProgressIfNeeded(getActivity());
    Disposable oldSubscription = joinSubscription;
    if (oldSubscription != null) {
      oldSubscription.dispose();
    }
    joinSubscription = subscribeJoin(challenge, null);
  }

  private void joinWithTeam(final SocialChallenge challenge, ChallengeTeam team) {
    DialogHelper.getInstance().showProgressIfNeeded(getActivity());
    Disposable oldSubscription = joinSubscription;
    if (oldSubscription != null) {
      oldSubscription.dispose();
    }
    joinSubscription = subscribeJoin(challenge, team);
  }

  /**
   * The warning text differs for ElvoNor challenges; confirming goes through onLeaveConfirmed to
   * leaveChallenge.
   */
  @OnClick(4704) protected void onLeaveButtonClicked() {
    String warningText = challenge.isElvoNor()
        ? getString(ResourceIds.Gj)
        : getString(ResourceIds.Ji);
    DialogHelper.getInstance()
        .showOkCancelDialog(getActivity(), getString(ResourceIds.W), warningText,
            this::onLeaveConfirmed);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // The pending flag is cleared for any permission result; the dialog is then deferred to
    // onResume through pendingDialog.
    TrackerApplication.getInstance2().getSettings().setPermissionRequestPending(Boolean.FALSE);
    PermissionUtils.recordCameraDenied(getActivity());
    if (PermissionUtils.requestCameraAccess(getActivity())) {
      pendingDialog = true;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override public void onResume() {
    super.onResume();
    // The check avoids registering twice when resuming without a stop in between.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    if (pendingDialog) {
      pendingDialog = false;
      showPermissionDialog();
    }
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * The start must be valid first. Upload is offered only when
   * ElvoNorUtils.hasOtherUserMedia is false, and otherwise a message is shown.
   */
  @OnClick(4705) void onUploadClick() {
    if (!ChallengeUtils.hasValidStartSafe(challenge)) {
      DialogHelper.getInstance()
          .showMessageWithListener(getActivity(), "", getString(ResourceIds.Jj), null);
    } else if (!ElvoNorUtils.hasOtherUserMedia(challenge)) {
      // When requestCameraAccess returns true the picker dialog opens at once; otherwise this
      // click ends here.
      if (PermissionUtils.requestCameraAccess(getActivity())) {
        showPermissionDialog();
      }
    } else {
      DialogHelper.getInstance()
          .showMessageWithListener(getActivity(), "", getString(ResourceIds.zi), null);
    }
  }

  /**
   * Re-fetches the challenge so handleChallenge opens comments for the user's current medium
   * rather than a stale one.
   */
  @OnClick(4706) void onViewClick() {

    if (challengeSubscription != null) {
      challengeSubscription.dispose();
    }
    challengeSubscription =
        ChallengeService.getInstance3()
            .fetchChallenge(challenge.getId())
            .compose(PaginatedRequests.asyncTransformer())
            .subscribeWith(new DisposableObserver<SocialChallenge>() {
              @Override public void onNext(SocialChallenge value) {
                handleChallenge(value);
              }

              @Override public void onError(Throwable e) {
                Logger2.logException(e);
              }

              @Override public void onComplete() {

              }
            });
  }

  /**
   * Shared challenges resolve PRIVATE visibility and others PUBLIC; the resolved optional text
   * becomes the disclaimer message.
   */
  public void startUpload(FragmentActivity activity) {
    VisibilityResolver.Visibility visibility =
        ChallengeUtils.isSharedWithUser(challenge) ? VisibilityResolver.Visibility.PRIVATE
            : VisibilityResolver.Visibility.PUBLIC;
    disposables.add(
        visibilityResolver.resolve(visibility)
            .subscribeOn(ApiClient.createScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                result -> showDisclaimer(activity, (OptionalValue<String>) result),
                this::showErrorMessage));
  }

  /**
   * Failure dismisses progress and offers a retry that leaves the current challenge; completion
   * posts ChallengeJoinEvent so listeners refresh.
   */
  private Disposable subscribeLeave(final SocialChallenge challenge) {
    return ChallengeService.getInstance3()
        .deleteSelfParticipation(challenge)
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<Response>() {

          @Override public void onNext(Response value) {
            handleLeave(value);
          }

          @Override public void onError(Throwable e) {
            DialogHelper.getInstance().dismissProgress();
            ErrorUtils.handleGenericError(e, mRootView,
                view -> leaveChallenge(SocialChallengesDetailsFragment.this.challenge));
          }

          @Override public void onComplete() {
            EventBus.getDefault().post(new ChallengeJoinEvent(SocialChallengesDetailsFragment.this.challenge));
          }
        });
  }

  /**
   * The challenge is set to PENDING locally and joinAttempted is set, so updateButtons shows the
   * join button without joining again.
   */
  private void handleLeave(Response value) {
    joinAttempted = true;
    DialogHelper.getInstance().dismissProgress();
    challenge.setStatus(SocialChallenge.Status.PENDING);
    challenge.setUserParticipant(false);
    updateButtons(SocialChallenge.Status.PENDING);
    updateActivityState(true);
    loadYourTeam();
    // Expiring the cached challenge requests makes the next load fetch from the server, and sticky
    // events stay available to subscribers that register later.
    CacheManager.INSTANCE.expireAll(RequestType.GET_CHALLENGE);
    EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
    EventBus.getDefault().post(new RefreshChallengeDiscussionEvent());
    EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
    EventBus.getDefault().postSticky(new RefreshParticipantsCountChallengeGeneralEvent());
    EventBus.getDefault().postSticky(new RefreshParticipantsCountGroupChallengesEvent());
  }

  /**
   * A null team or an individual challenge uses the plain join; otherwise the user joins the given
   * team as owner.
   */
  private Disposable subscribeJoin(final SocialChallenge challenge, ChallengeTeam team) {
    Observable<ChallengeParticipant> joinRequest;
    if (ChallengeUtils.isIndividual(challenge) || team == null) {
      joinRequest = ChallengeService.getInstance3().joinChallenge(challenge);
    } else {
      joinRequest = ChallengeService.getInstance3().joinTeamAsOwner(challenge, team);
    }
    return joinRequest
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<ChallengeParticipant>() {

          @Override public void onNext(ChallengeParticipant value) {
            handleJoin(value);
          }

          @Override public void onError(Throwable e) {
            DialogHelper.getInstance().dismissProgress();
            // A team join rejected because the user is in another team only shows a snackbar,
            // while other errors offer a retry that joins without a team.
            if (!ChallengeUtils.isIndividual(challenge) && ChallengeUtils.isJoinToAnotherTeamError(
                e)) {
              ErrorUtils.showSnackbar(mRootView,
                  mRootView.getContext().getString(ResourceIds.xi),
                  null);
            } else {
              ErrorUtils.handleGenericError(e, mRootView,
                  view -> joinWithoutTeam(SocialChallengesDetailsFragment.this.challenge));
            }
          }

          @Override public void onComplete() {
            // Quiz challenges also ask the chat to scroll to a question once the join completes.
            if (challenge.isQuizChallenge()) {
              EventBus.getDefault().post(new ChatScrollToQuestionEvent(true));
            }
          }
        });
  }

  /**
   * Mirrors handleLeave with status ACCEPTED, and also refreshes the overview counter and posts
   * ChallengeJoinEvent directly.
   */
  private void handleJoin(ChallengeParticipant value) {

    DialogHelper.getInstance().dismissProgress();

    TrackingState t1 = new TrackingState();
    t1.getParams().putString("challengeName", challenge.getName());
    TrackerApplication.getInstance2().getAnalytics().trackAction(UserActionEvent.CHALLENGE_JOINED, t1);

    challenge.setUserParticipant(true);
    challenge.setStatus(SocialChallenge.Status.ACCEPTED);
    updateButtons(SocialChallenge.Status.ACCEPTED);
    updateActivityState(true);
    loadYourTeam();
    CacheManager.INSTANCE.expireAll(RequestType.GET_CHALLENGE);
    EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
    EventBus.getDefault().post(new RefreshChallengeDiscussionEvent());
    EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
    EventBus.getDefault().postSticky(new RefreshParticipantsCountChallengeGeneralEvent());
    EventBus.getDefault().postSticky(new RefreshParticipantsCountGroupChallengesEvent());
    EventBus.getDefault().postSticky(new RefreshMeOverviewChallengeCounterEvent());
    EventBus.getDefault().post(new ChallengeJoinEvent(challenge));

  }

  /**
   * Opens comments for the user's medium; when the user has none the click has no visible effect.
   */
  private void handleChallenge(SocialChallenge value) {
    Medium userMedium = ElvoNorUtils.findUserMedium(value);
    if (userMedium != null) {
      Intent intent =
          CommentsActivity.createMediumIntent(getContext(), value.getName(), userMedium.getId(),
              false, false);
      getContext().startActivity(intent);
    }
  }

  private void showLoadFailure(Throwable error) {
    showContent();
    ErrorUtils.showTextAndHideViews(mRootView, mProgressBar, mErrorTextView,
        getString(ResourceIds.Q5));
  }

  private void hideContent() {
    mRootView.setVisibility(View.GONE);
    mErrorTextView.setVisibility(View.GONE);
  }

  private void showContent() {
    mProgressBar.setVisibility(View.GONE);
    mRootView.setVisibility(View.VISIBLE);
    mErrorTextView.setVisibility(View.GONE);
  }

  /**
   * A null flag hides the toggle, and any value shows it with the matching state.
   */
  private void observeNotifications() {
    if (notisStatusSubscription != null) {
      notisStatusSubscription.dispose();
    }
    notisStatusSubscription = ChallengeService.getInstance3()
        .fetchHideNotificationFlag(challenge)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<OptionalValue<Boolean>>() {
          @Override public void onNext(OptionalValue<Boolean> status) {
            disableNotisButton.setVisibility(status.value == null ? View.GONE : View.VISIBLE);
            if (status.value != null) {
              setNotificationsEnabled(status.value);
            }
          }

          @Override public void onError(Throwable e) {
            ErrorUtils.handleGenericError(e, null, null);
          }

          @Override public void onComplete() {

          }
        });
  }

  /**
   * A 404 gives a fixed fallback name and any other error gives "", which bindChallenge then
   * skips, so the zip still emits.
   */
  private ObservableSource<String> mapLoadError(Throwable error) {
    Logger2.logException(error);
    boolean notFound = error instanceof HttpException && ((HttpException) error).code() == 404;
    String name = notFound ? getString(ResourceIds.Vi) : "";
    return Observable.just(name);
  }

  private static ChallengeWithCreator pairWithCreator(OptionalValue<SocialChallenge> challenge,
      String creatorName) {
    return new ChallengeWithCreator(challenge.value, creatorName);
  }

  /**
   * Non-ElvoNor challenges pass through unchanged. For ElvoNor ones a paged media fetch, including
   * deleted items, runs on its own, so the zip does not wait for it and the media may arrive after
   * binding.
   */
  private ObservableSource<OptionalValue<SocialChallenge>> loadMedia(SocialChallenge challenge) {
    if (challenge == null) {
      return Observable.just(new OptionalValue<>());
    }
    if (challenge.isElvoNor()) {
      String url =
          ResourceLink.findDecodedServerPath(challenge.getLinks(), "http://fenveria.com/rels#media");
      // A raw map is used because fetchMedia takes a raw Map, and "deleted" is sent as the string
      // "true".
      Map params = new HashMap();
      params.put("deleted", String.valueOf(Boolean.TRUE));
      disposables.add(PaginatedRequests.fetchPages(url, SocialChallengesDetailsFragment::fetchMedia,
          new MediumListResult(), params).subscribe(data -> setChallengeMedia(challenge, data),
          Logger2::logException));
    }
    return Observable.just(challenge).map(OptionalValue::new);
  }

  private static Observable<MediumListResult> fetchMedia(String url, Map params) {
    return ApiClient.getInstance()
        .getUserServiceDefault()
        .getChallengeMediaAsync(url, params);
  }

  /**
   * A null or empty page result keeps the challenge's existing media instead of clearing it.
   */
  private static void setChallengeMedia(SocialChallenge challenge, MediumListResult data) {
    if (data != null && !CommonUtils.isNullOrEmptyCollection(data.getData())) {
      challenge.setMedia(data.getData());
    }
  }

  @Override public void onTeamClick(ChallengeTeam team) {
    joinWithTeam(challenge, team);
  }

  /**
   * Called only for accepted team challenges, from loadYourTeam's request.
   */
  private void showYourTeam(ChallengeTeam team) {
    yourTeamContainer.setVisibility(View.VISIBLE);
    tvYourTeamDetails.setText(team.getName());
  }
}
