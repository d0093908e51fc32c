/*
 * Shows one social challenge's leaderboard with paged loading in both directions and handles
 * joining the challenge. The challenge is fetched by id on create and on refresh events, and that
 * result is handled by a separate subscriber, which fills the adapter and starts the pager.
 * Joining first runs checks that depend on the challenge type, such as a rejoin check, a
 * start-time check or a privacy disclaimer. It then either calls the join endpoint or returns the
 * team to the calling activity. After a join it posts refresh events so that other screens reload.
 * Each request keeps a Disposable so that it can be cancelled by the next request of the same kind
 * or on destroy.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ui.action.LeaderboardClickListener;

import com.ralnoto.tracker.legacy.R2;
import com.ralnoto.tracker.legacy.activities.CreateChallengeActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.adapters.social_challenges.SocialChallengeLeaderboardAdapter;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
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
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Toaster;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import analytics.CacheManager;
import analytics.RequestType;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import app.async.AndroidSchedulers;
import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;
import app.di.Session;
import app.network3.ApiClient;

import challenge.leaderboard.ChallengeLeaderboardPager;
import challenge.leaderboard.VisibilityResolver;

import io.reactivex.disposables.Disposable;

import app.decoration.ContextItemDecoration;

import de.greenrobot.event.EventBus;

import refresh.Refreshable2;

import java.util.List;

import org.parceler.Parcels;

import elvonor.ElvoNorUtils;

import io.reactivex.observers.DisposableObserver;

public class SocialChallengeLeaderboardFragment extends BaseRecyclerFragment implements Refreshable2, LeaderboardClickListener {
    /**
     * Key under which the challenge name goes into the screen-tracking params.
     */
    public static final String TRACKING_STATE_KEY = SocialChallengeLeaderboardFragment.class.getSimpleName() + "" + "TRACKING_STATE_CHALLENGE_NAME_BUNDLE_KEY";
    private Unbinder unbinder;
    private String challengeId;
    private String challengeName;
    /**
     * Shared by refresh and openPhotoComments, so starting either one disposes a pending request
     * of the other.
     */
    private Disposable loadSubscription;
    private Disposable joinSubscription;
    private Disposable joinCheckSubscription;
    /**
     * Holds the privacy and disclaimer lookup and is disposed only in onDestroy.
     */
    private Disposable disclaimerSubscription;
    @BindView(R2.id.action_join)
    Button joinButton;
    @BindView(R2.id.list_error_message)
    TextView mErrorTextView;
    @BindView(R2.id.progress_bar)
    ProgressBar mProgressBar;
    /**
     * Injected in onCreateView from the application's Session repository, and used to get the
     * disclaimer text.
     */
    VisibilityResolver leaderboardRepository;
    SocialChallengeLeaderboardAdapter adapter;
    ChallengeTeam team;
    /**
     * Lives as long as the fragment object and is disposed in onDestroyView.
     */
    ChallengeLeaderboardPager paginator = new ChallengeLeaderboardPager(3, 50, 25);
    SocialChallenge challenge;

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    /**
     * Removing the event after handling it means that, if it was posted sticky, it is not
     * delivered again at the next registration.
     */
    public void onEventMainThread(RefreshChallengeLeaderboardEvent event) {
        refresh();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Asks the service whether the user's own participation was deleted. A false result goes on to
     * exitWithTeamResult, and a true result blocks rejoining with a toast.
     */
    private void subscribeJoinCheck() {
        if (joinCheckSubscription != null) {
            joinCheckSubscription.dispose();
        }
        joinCheckSubscription = ChallengeService.getInstance().checkDeletedParticipationForSelf(challenge)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(value -> onJoinCheck((Boolean) value), error -> {
                    Logger2.logException((Throwable) error);
                    showError((Throwable) error);
                });
    }

    /**
     * The fetch runs on the API scheduler and is observed on the main thread, because
     * LeaderboardSubscriber touches views.
     */
    private Disposable subscribeLeaderboard(String id) {
        return ChallengeService.getInstance().fetchChallengeStatusById(id)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new LeaderboardSubscriber(this));
    }

    /**
     * On success it dismisses progress, tracks the join, marks the target as joined and posts the
     * refresh events. On error it shows either the other-team message or a generic error with a
     * retry that calls requestJoin again.
     */
    private Disposable joinChallenge(SocialChallenge target) {
        return ChallengeService.getInstance().joinChallenge(target)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    private void retryJoin(SocialChallenge challenge, View view) {
                        SocialChallengeLeaderboardFragment.this.requestJoin(challenge);
                    }

                    public void onParticipantJoined(ChallengeParticipant participant) {
                        DialogHelper.getInstance().dismissProgress();
                        TrackingState trackingState = new TrackingState();
                        trackingState.getParams().putString("challengeName", target.getName());
                        TrackerApplication.getInstance2().getAnalytics().trackUserAction(UserActionEvent.CHALLENGE_JOINED, trackingState);
                        // Every caller passes the fragment's own challenge, so this updates the
                        // shown challenge in place before the posted refresh reloads it.
                        target.setStatus(SocialChallenge.Status.ACCEPTED);
                        target.setUserParticipant(true);
                        notifyActivityJoined();
                        EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
                        EventBus.getDefault().post(new RefreshChallengeDiscussionEvent());
                        // Sticky posts stay in the bus, so screens that register later still
                        // receive these counter refreshes.
                        EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
                        EventBus.getDefault().postSticky(new RefreshParticipantsCountChallengeGeneralEvent());
                        EventBus.getDefault().postSticky(new RefreshParticipantsCountGroupChallengesEvent());
                        EventBus.getDefault().postSticky(new RefreshMeOverviewChallengeCounterEvent());
                        EventBus.getDefault().post(new ChallengeJoinEvent(target));
                    }

                    @Override
                    public void onComplete() {
                        // Runs after the stream completes, so the quiz scroll is requested only
                        // once the join has gone through.
                        if (target.isQuizChallenge()) {
                            EventBus.getDefault().post(new ChatScrollToQuestionEvent(true));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        if (!ChallengeUtils.isIndividual(target) && ChallengeUtils.isJoinToAnotherTeamError(e)) {
                            ErrorUtils.showSnackbar(getRecyclerView(), getString(ResourceIds.join_other_team_error), null);
                        } else {
                            ErrorUtils.handleGenericError(e, getRecyclerView(), view -> retryJoin(target, view));
                        }
                    }

                    @Override
                    public void onNext(Object value) {
                        onParticipantJoined((ChallengeParticipant) value);
                    }
                });
    }

    private String getCurrentUserId() {
        return AppUtils.getCurrentUserId();
    }

    private void exitWithTeamResult() {
        // Four paths: the new join flow on a challenge that is not shared shows a disclaimer
        // first, and an individual challenge joins directly. Any other case returns the team, if
        // the arguments carry one, to the calling activity. In both remaining cases the activity
        // is finished.
        if (AppSettings.isNewJoinFlowEnabled() && ChallengeUtils.isNotShared(challenge)) {
            checkPrivacyAndJoin(getActivity());
        } else if (ChallengeUtils.isIndividual(challenge)) {
            requestJoin(challenge);
        } else {
            Bundle args = getArguments();
            if (args != null && args.containsKey("ChallengeUtils:KEY_TEAM")) {
                ChallengeTeam team = Parcels.unwrap(args.getParcelable("ChallengeUtils:KEY_TEAM"));
                // -1 is Activity.RESULT_OK.
                getActivity().setResult(-1, new Intent().putExtra("ChallengeUtils:KEY_TEAM", Parcels.wrap(team)));
            }

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private void requestJoin(SocialChallenge target) {
        // Progress is shown before the previous join is cancelled, and the new observer dismisses
        // it on success or error.
        DialogHelper.getInstance().showProgressIfNeeded(getActivity());
        if (joinSubscription != null) {
            joinSubscription.dispose();
        }
        joinSubscription = joinChallenge(target);
    }

    private void onJoinCheck(boolean passed) {
        if (!passed) {
            exitWithTeamResult();
        } else {
            // ElvoNor challenges get their own rejoin message.
            int messageId = challenge.isElvoNor() ? ResourceIds.photo_challenge_rejoin_not_allowed : ResourceIds.challenge_rejoin_not_allowed;
            Toaster.showToast(getContext(), messageId);
        }
    }

    private void onFirstPageLoaded(List<ChallengeLeaderboardUser> users) {
        // Rows loaded above are inserted using the pager's loaded top count. The header and footer
        // are then recomputed.
        adapter.insertUsers(3, users, paginator.getLoadedTopCount());
        updateLoadState();
    }

    private void onNextPageLoaded(List<ChallengeLeaderboardUser> users) {
        adapter.appendUsers(users);
        updateLoadState();
    }

    private void scrollToCurrentUser() {
        LinearLayoutManager manager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        if (manager != null && getContext() != null) {
            int height = manager.getHeight();
            // Puts the current user's row near the middle. For example, a height of 1000 px and 20
            // dp = 40 px gives an offset of 500 − 40 = 460 px from the top.
            int verticalOffset = height / 2 - ViewUtils.dpToPx(getContext(), 20);
            manager.scrollToPositionWithOffset(adapter.findCurrentUserPosition(), verticalOffset);
        }
    }

    private void onDisclaimerConfirmed(DialogInterface dialog, int which) {
        requestJoin(challenge);
    }

    private void showDisclaimer(FragmentActivity activity, OptionalValue value) {
        TrackingState trackingState = TrackingState.ofRootActivityName(getString(ResourceIds.challenge_details_screen_name));
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.CHALLENGE_DISCLAIMER_SHOWN, trackingState);
        // Only the positive button is wired, and it calls requestJoin.
        DialogHelper.getInstance().showButtonDialog(activity, getString(ResourceIds.challenge_disclaimer_title), (String) value.value, (dialog, which) -> onDisclaimerConfirmed(dialog, which), ResourceIds.challenge_disclaimer_positive, ResourceIds.challenge_disclaimer_negative);
    }

    private void showError(Throwable e) {
        ErrorUtils.showErrorMessage(e, getView(), null);
    }

    /**
     * The id and name stored here are read back in onCreate.
     */
    public static SocialChallengeLeaderboardFragment newInstance(String id, String name) {
        SocialChallengeLeaderboardFragment fragment = new SocialChallengeLeaderboardFragment();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", id);
        args.putString("ChallengeUtils:KEY_CHALLENGE_NAME", name);
        fragment.setArguments(args);
        return fragment;
    }

    public static SocialChallengeLeaderboardFragment newInstanceWithTeam(String id, String name, ChallengeTeam challengeTeam) {
        SocialChallengeLeaderboardFragment fragment = new SocialChallengeLeaderboardFragment();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", id);
        args.putString("ChallengeUtils:KEY_CHALLENGE_NAME", name);
        // The team is wrapped with Parceler and read back by ChallengeUtils.getTeamFromBundle and
        // exitWithTeamResult.
        args.putParcelable("ChallengeUtils:KEY_TEAM", Parcels.wrap(challengeTeam));
        fragment.setArguments(args);
        return fragment;
    }

    private void openPhotoComments(final Context context, final ChallengeLeaderboardUser msg, final TrackingState state) {
        DialogHelper.getInstance().showProgressIfNeeded(getContext());
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        // Fetches the full challenge, because its media list is needed to find the tapped user's
        // contest entry.
        loadSubscription = ChallengeService.getInstance().fetchChallenge(challenge.getId())
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver() {
                    public void onChallengeFetched(SocialChallenge fullChallenge) {
                        DialogHelper.getInstance().dismissProgress();
                        List<Medium> media = fullChallenge.getMedia();
                        for (Medium medium : media) {
                            if ("contest".equals(medium.getType())) {
                                Subject subject = medium.getSubject();
                                // The medium must be a contest entry by a user with the tapped id,
                                // marked valid, with at least one format and not blocked. The
                                // first match opens its comments and the method returns.
                                if (Subject.Kind.USER.getKind().equals(subject.getKind()) && TextUtils.equals(subject.getId(), msg.getId()) && medium.getValid() && CommonUtils.isNotEmptyCollection(medium.getFormats()) && !ElvoNorUtils.isBlocked(medium)) {
                                    Intent mediaIntent = CommentsActivity.createMediumIntent(context, fullChallenge.getName(), medium.getId(), false, false);
                                    context.startActivity(mediaIntent);
                                    return;
                                }
                            }
                        }
                        // If no contest medium matches, it falls back to the user's friend screen.
                        ChallengeUtils.openFriendActivity(context, msg.getId(), msg.isValid(), state);
                    }

                    @Override
                    public void onComplete() {
                        //This method intentionally left blank
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        Logger2.logException(e);
                        showError(e);
                    }

                    @Override
                    public void onNext(Object value) {
                        onChallengeFetched((SocialChallenge) value);
                    }
                });
    }

    private void notifyActivityJoined() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SocialChallengesDetailsActivity) {
            ((SocialChallengesDetailsActivity) activity).setResultSet(true);
        }
    }

    protected void updateLoadState() {
        // The header is shown while the pager has rows above to load, and the footer while it has
        // rows below.
        adapter.setHeaderVisible(paginator.hasMoreTop());
        adapter.setFooterVisible(paginator.hasMoreBottom());
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_social_challenge_leaderboard;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The team is already known here from onCreate. A challenge that has already loaded is
        // handed to the new adapter and reloaded.
        adapter = new SocialChallengeLeaderboardAdapter(getActivity(), getCurrentUserId(), team);
        adapter.setListener(this);
        if (challenge != null) {
            adapter.setChallenge(challenge);
            refresh();
        }
        getRecyclerView().addItemDecoration(new ContextItemDecoration(getActivity()));
        return adapter;
    }

    @Override
    public void refresh() {
        // Without a challenge id there is nothing to fetch. Otherwise any running fetch is
        // cancelled before a new one starts.
        if (TextUtils.isEmpty(challengeId)) {
            return;
        }
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        loadSubscription = subscribeLeaderboard(challengeId);
    }

    @Override
    public void onUserClick(ChallengeLeaderboardUser user) {
        TrackingState state = new TrackingState();
        state.setRefer(getClass());
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Expects the challenge to be loaded already. ElvoNor challenges open the user's contest
        // photo, and the others open the user's profile.
        if (challenge.isElvoNor()) {
            openPhotoComments(context, user, state);
        } else {
            ChallengeUtils.openFriendActivity(context, user.getId(), user.isValid(), state);
        }
    }

    @Override
    public void onAddClick() {
        // The header highlight is set by the third callback from the pager's boolean, and while it
        // is true further taps are ignored.
        if (!adapter.isHeaderHighlighted()) {
            paginator.loadNewer(value -> onFirstPageLoaded((List) value), value -> onLoadError((Throwable) value), value -> adapter.setHeaderHighlighted((Boolean) value));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
                challengeId = arguments.getString("ChallengeUtils:KEY_CHALLENGE_ID");
            }
            if (arguments.containsKey("ChallengeUtils:KEY_CHALLENGE_NAME")) {
                challengeName = arguments.getString("ChallengeUtils:KEY_CHALLENGE_NAME");
            }
        }
        // The team is read from the same arguments, whichever factory created the fragment.
        team = ChallengeUtils.getTeamFromBundle(getArguments());
        CommonUtils.applyToValue(challengeName, value -> setTitle((String) value));
        // Starts loading as soon as the id is known.
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdsMisc.menu_social_challenge, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        ((Session) view.getContext().getApplicationContext()).getRepository().inject(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        if (joinSubscription != null) {
            joinSubscription.dispose();
        }
        if (joinCheckSubscription != null) {
            joinCheckSubscription.dispose();
        }
        if (disclaimerSubscription != null) {
            disclaimerSubscription.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        // The paginator is disposed before the base class tears down the view and before the
        // ButterKnife views are unbound.
        paginator.dispose();
        super.onDestroyView();
        CommonUtils.applyToValue(unbinder, value -> ((Unbinder) value).unbind());
    }

    protected void onJoinButtonClicked() {
        // Nutrition challenges need a valid start time before the rejoin check. If the time is not
        // valid, nothing more happens here. ElvoNor challenges also go through the rejoin check,
        // and the others go straight to exitWithTeamResult.
        if (ChallengeUtils.isNutritionChallenge(challenge)) {
            if (ChallengeUtils.isStartTimeValid(getContext(), challenge)) {
                subscribeJoinCheck();
            }
        } else if (challenge.isElvoNor()) {
            subscribeJoinCheck();
        } else {
            exitWithTeamResult();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.action_create_challenge) {
            openCreateChallenge();
            return true;
        } else if (item.getItemId() == ResourceIds2.action_refresh) {
            // The refresh action also marks cached participant requests dirty before reloading.
            onParticipantsRefreshRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // These three items from the inflated menu are hidden each time the menu is prepared.
        menu.findItem(ResourceIds2.action_details_option).setVisible(false);
        menu.findItem(ResourceIds2.action_create_challenge).setVisible(false);
        menu.findItem(ResourceIds2.action_details_extra_option).setVisible(false);
    }

    @Override
    public void onStart() {
        // Started, not resumed: as a tab beside the current one it still hears of a join.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRemoveClick() {
        if (!adapter.isFooterHighlighted()) {
            // Same highlight guard as onAddClick, but on the footer and loading older rows.
            paginator.loadOlder(value -> onNextPageLoaded((List) value), value -> onLoadError((Throwable) value), value -> adapter.setFooterHighlighted((Boolean) value));
        }
    }

    protected void openCreateChallenge() {
        CreateChallengeActivity.start(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks the screen each time the tab becomes visible, but only if a challenge name was
        // given.
        if (isVisibleToUser && !TextUtils.isEmpty(challengeName)) {
            TrackingState trackingState = new TrackingState();
            trackingState.getParams().putString(TRACKING_STATE_KEY, challengeName);
            TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.SOCIAL_CHALLENGES_VIEW_LEADERBOARD_SCREEN_CREATED, trackingState);
        }
    }

    protected void onLoadError(Throwable throwable) {
        Logger2.logException(throwable);
        // With no rows, the list is replaced by a full error text. If rows are already shown, they
        // stay and a default error is shown over them.
        if (adapter.isUsersEmpty()) {
            ErrorUtils.showTextAndHideViews(recyclerView, mProgressBar, mErrorTextView, getString(ResourceIds.leaderboard_load_error));
        } else {
            ErrorUtils.showDefaultError(recyclerView);
        }
    }

    protected void onParticipantsRefreshRequested() {
        // Marks every cached participant request dirty before the reload.
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_CHALLENGE_PARTICIPANTS);
        refresh();
    }

    protected void onParticipantsResult(List<ChallengeLeaderboardUser> usersList) {
        // A null or empty list shows the empty message. Otherwise the rows are replaced and the
        // header and footer are updated in both cases.
        if (usersList != null && !usersList.isEmpty()) {
            mErrorTextView.setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            adapter.replaceUsers(usersList, paginator.getLoadedTopCount());
            if (adapter.findCurrentUserPosition() != -1) {
                // Deferred with post so that it runs after the current pass, once the replaced
                // rows are in place. -1 means the current user is not among the loaded rows.
                getRecyclerView().post(this::scrollToCurrentUser);
            }
        } else {
            mErrorTextView.setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            ErrorUtils.hideViewsAndShowText(recyclerView, mProgressBar, mErrorTextView, getString(ResourceIds.leaderboard_empty));
        }

        updateLoadState();
    }

    public void checkPrivacyAndJoin(FragmentActivity activity) {
        // A challenge shared with the user asks for the private disclaimer, and any other asks for
        // the public one.
        VisibilityResolver.Visibility visibility = ChallengeUtils.isSharedWithUser(challenge) ? VisibilityResolver.Visibility.PRIVATE : VisibilityResolver.Visibility.PUBLIC;
        disclaimerSubscription = leaderboardRepository.resolve(visibility)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> showDisclaimer(activity, (OptionalValue) value), value -> showError((Throwable) value));
    }

    protected void setLoading(boolean show) {
        // Showing the spinner also hides the list and the error text. Hiding it leaves them for
        // the result or error callbacks to set.
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            getRecyclerView().setVisibility(View.GONE);
            mErrorTextView.setVisibility(View.GONE);
        }
    }
}
