/*
 * Loads a social challenge and its teams for display in a list, and drives joining a team.
 * refresh() fetches the challenge status by id. updateChallenge stores that challenge and chains a
 * request for its teams. The result is shown by onTeamsLoaded, or by showMessage on error. The
 * join flow reads the stored challenge and runs, in order: an optional participation check, an
 * optional visibility and disclaimer step, then SocialChallengeTeamsActivity. Picking a team
 * returns it to the host activity as a result. Load and visibility requests share one
 * CompositeDisposable, while the join check keeps its own disposable.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.app.Activity;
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import javax.inject.Inject;

import app.ui.action.TeamClickListener;
import app.ui.action.TeamListAdapter;

import com.ralnoto.tracker.legacy.activities.CreateChallengeActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeTeamsActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;

import analytics.CacheManager;
import analytics.RequestType;

import app.di.Session;

import app.decoration.ContextItemDecoration;

import io.reactivex.disposables.Disposable;

import java.util.List;

import app.core.AppSettings;
import core.R;
import core.R2;
import app.core.TrackerApplication;

import org.parceler.Parcels;

import analytics.events.ScreenEvent;

import app.network3.ApiClient;

import challenge.leaderboard.VisibilityResolver;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import refresh.Refreshable2;

public class SocialChallengeTeamsFragment extends BaseRecyclerFragment implements Refreshable2, TeamClickListener {

    /**
     * Read from the arguments in onCreate; it is the key for the status request in
     * createTeamsRequest.
     */
    protected String challengeId;

    /**
     * When non-empty, the loaded list is narrowed to this one team; it is also passed on to
     * SocialChallengeTeamsActivity.
     */
    protected String teamId;

    /**
     * Assigned only in updateChallenge, so it stays null until the first status response arrives;
     * every join path dereferences it.
     */
    protected SocialChallenge challenge;

    private TeamListAdapter teamsAdapter;

    @Inject
    VisibilityResolver teamsRepository;

    @BindView(R2.id.mProgressBar)
    ProgressBar mProgressBar;

    @BindView(R2.id.mErrorTextView)
    TextView mErrorTextView;

    @BindView(R2.id.join_button)
    Button joinButton;

    private Unbinder unbinder;

    /**
     * Holds both the team-load request and the visibility request from joinWithTracking, so
     * refresh() and onDestroyView() cancel both.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Kept outside disposables so that a refresh does not cancel a participation check that is
     * still running.
     */
    private Disposable joinDisposable;

    /**
     * The three argument keys must match the ones onCreate reads; a key that is absent simply
     * leaves its field unset.
     */
    public static SocialChallengeTeamsFragment newInstance(String challengeId, String challengeName, String teamId) {
        final SocialChallengeTeamsFragment fragment = new SocialChallengeTeamsFragment();

        final Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        args.putString("ChallengeUtils:KEY_CHALLENGE_NAME", challengeName);
        args.putString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", teamId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_challange;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter gets the string id to show when it has no rows, and reports clicks back
        // through onTeamClick.
        teamsAdapter = new TeamListAdapter(getActivity(), getEmptyViewId());
        teamsAdapter.setListener(this);
        getRecyclerView().addItemDecoration(new ContextItemDecoration(getActivity()));
        // The sticky header decoration takes its header views from the same adapter, so it must
        // wrap teamsAdapter rather than a new instance.
        getRecyclerView().addItemDecoration(new StickyRecyclerHeadersDecoration(teamsAdapter));
        return teamsAdapter;
    }

    protected Disposable createTeamsRequest() {
        // Fetches the status first and then the teams, with updateChallenge storing the challenge
        // in between, so challenge is set before onTeamsLoaded runs; network work runs on the API
        // scheduler and results arrive on the main thread.
        return (Disposable) ChallengeService.getInstance3().fetchChallengeStatusById(challengeId)
                .flatMap(this::updateChallenge)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<ChallengeTeamsResult>() {

                    @Override
                    public void onNext(ChallengeTeamsResult teamsResult) {
                        onTeamsLoaded(teamsResult.getData());
                    }

                    @Override
                    public void onError(Throwable error) {
                        onLoadError(error);
                    }

                    // Nothing is needed on completion, because all view updates happen in onNext
                    // or onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Has a side effect: it stores the fetched challenge before returning the teams request built
     * from it.
     */
    private io.reactivex.ObservableSource updateChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
        return ChallengeService.getInstance3().fetchTeamsOfChallenge(this.challenge);
    }

    public SocialChallenge getChallenge() {
        return challenge;
    }

    protected int getEmptyViewId() {
        return R.string.social_challenges_no_items_team_msg;
    }

    protected void showTeams() {
        mProgressBar.setVisibility(View.GONE);
        getRecyclerView().setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // Clearing first disposes any request still running, so only the newest load can update
        // the views.
        disposables.clear();
        disposables.add(createTeamsRequest());
    }

    protected void openCreateChallenge() {
        CreateChallengeActivity.start(getActivity());
    }

    protected void onLoadError(Throwable error) {
        Logger2.logException(error);
        showMessage(getString(R.string.social_challenges_err_msg));
    }

    protected void onRefreshClicked() {
        // Marks the cached GET_CHALLENGE_TEAMS requests dirty before refresh() builds the new
        // request.
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_CHALLENGE_TEAMS);
        refresh();
    }

    protected void onTeamsLoaded(List<ChallengeTeam> teams) {
        showTeams();

        // A null or empty list shows an informational message instead of the list; it goes through
        // showMessage, which hides the list again.
        if (teams == null || teams.isEmpty()) {
            //This is not an error.  If there are no challenges at the moment then there are no
            //challanges at the moment
            showMessage(getString(R.string.social_challenges_no_teams_msg));
        } else {
            // With teamId "A" and loaded teams A and B, only A is kept; with an empty teamId, both
            // teams are shown.
            setTeams(!CommonUtils.isNullOrEmptyText(teamId) ? CollectionUtils.filterList(teams, this::isMyTeam) : teams);
        }
    }

    protected void showMessage(final String msg) {
        // A null or empty message falls back to the generic error text, so the error view is never
        // left blank.
        final String message = TextUtils.isEmpty(msg)
                ? getString(R.string.social_challenges_err_msg) : msg;
        ErrorUtils.showTextAndHideViews(recyclerView, mProgressBar, mErrorTextView, message);
    }

    protected void setTeams(final List<ChallengeTeam> teams) {
        teamsAdapter.replaceTeams(teams);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        final Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
                challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
            }

            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_NAME")) {
                final String challengeName = args.getString("ChallengeUtils:KEY_CHALLENGE_NAME");
                if (!TextUtils.isEmpty(challengeName)) {
                    setToolbarTitle(challengeName);
                }
            }

            if (args.containsKey("ChallengeUtils:KEY_CHALLENGE_TEAM_ID")) {
                teamId = args.getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID");
            }
        }

        // Starts the load as soon as the arguments are read; onCreateView calls refresh() again,
        // which disposes this first request.
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                    final MenuInflater inflater) {
        inflater.inflate(R.menu.social_challenges_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        ( (Session) view.getContext().getApplicationContext()).getRepository().inject(this);

        // Runs after binding and injection, so the callbacks of this request find the bound views.
        refresh();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // joinDisposable lives outside the composite, so it needs its own dispose here.
        disposables.clear();
        if(joinDisposable != null){
            joinDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes pending requests before unbinding, so no callback touches view fields that have
        // just been nulled.
        disposables.clear();
        CommonUtils.applyToValue(unbinder, Unbinder::unbind);
    }

    public void onEventMainThread(final RefreshEvent event) {
        refresh();
    }

    protected void onJoinButtonClicked(){
        // A nutrition challenge goes to the participation check only while its start time is
        // valid, otherwise nothing happens; an isElvoNor challenge always goes to the check; any
        // other challenge opens team selection directly.
        if(ChallengeUtils.isNutritionChallenge(challenge)){
            if(ChallengeUtils.isStartTimeValid(getContext(), challenge)){
                subscribeToJoin();
            }
        }else if(challenge.isElvoNor()){
            subscribeToJoin();
        }else{
            openTeamSelection();
        }
    }

    private void subscribeToJoin() {

        // Any earlier check is dropped, so repeated taps leave at most one check running.
        if(joinDisposable != null){
            joinDisposable.dispose();
        }

        joinDisposable = ChallengeService.getInstance3().checkDeletedParticipationForSelf(challenge)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(this::onPhotoCheckResult, error -> {
                    Logger2.logException(error);
                    showError(error);
                });
    }

    private boolean isMyTeam(ChallengeTeam team){
        // Used only when teamId is non-empty, as the filter in onTeamsLoaded.
        return team.getId().equals(teamId);
    }

    private void openTeamSelection(){
        // When challenges are enabled and ChallengeUtils.isNotShared holds, the user passes the
        // visibility and disclaimer step first; otherwise team selection opens at once.
        if(AppSettings.isChallengesEnabled() && ChallengeUtils.isNotShared(challenge)){
            joinWithTracking(getActivity());
        }else{
            // Request code 1 is also used in onDisclaimerAccepted, so the host activity sees both
            // paths as the same request.
            getActivity().startActivityForResult(SocialChallengeTeamsActivity.createIntent(getActivity(), challenge.getId(), challenge.getName(), teamId), 1);
        }

    }

    /**
     * false means no active participation was found, so the user may continue to team selection;
     * true shows a toast and stops.
     */
    private void onPhotoCheckResult(Boolean hasActiveParticipation){
        if(!hasActiveParticipation){
            openTeamSelection();
        }else{
            // The toast text depends on the challenge kind: one message for isElvoNor challenges,
            // another for all others.
            int message = challenge.isElvoNor() ? R.string.challenge_pictures_joined_other_team_msg : R.string.challenge_nutrition_joined_other_team_msg;
            ToastUtils.showToast(getContext(), message);
        }
    }

    public void joinWithTracking(final FragmentActivity activity){

        // A challenge shared with the user resolves PRIVATE visibility, and any other resolves
        // PUBLIC.
        final VisibilityResolver.Visibility visibility = ChallengeUtils.isSharedWithUser(challenge) ? VisibilityResolver.Visibility.PRIVATE
                : VisibilityResolver.Visibility.PUBLIC;

        // Added to the shared composite, so a refresh that happens while this is pending cancels
        // it and no disclaimer appears.
        disposables.add(teamsRepository.resolve(visibility)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribe(obj -> showDisclaimer(activity, obj), this::showError));
    }

    private void showDisclaimer(final FragmentActivity context,
                                final OptionalValue<String> optOptin) {

        // The analytics event is sent each time the dialog is about to be shown, before the user
        // answers.
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.CHALLENGE_DISCLAIMER_SHOWN, TrackingState.ofRootActivityName(getString(R.string.challenges)));

        // The resolved optional value becomes the dialog body; only the confirm button continues,
        // through onDisclaimerAccepted.
        DialogHelper.getInstance().showButtonDialog(context,
                getString(R.string.recommended_challenge_warning_title), optOptin.value,
                (dialog, which) -> onDisclaimerAccepted(dialog, which),
                R.string.view_recommended_challenge_details_title, R.string.cancel);
    }

    private void onDisclaimerAccepted(final DialogInterface dialog, final int which) {
        // Opens the same activity as the direct path in openTeamSelection; the dialog and the
        // button index are not used.
        getActivity().startActivityForResult(SocialChallengeTeamsActivity.createIntent(getActivity(), challenge.getId(), challenge.getName(), teamId), 1);
    }

    private void showError(final Throwable t) {
        ErrorUtils.showErrorMessage(t, getView(), null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The create item is hidden in onPrepareOptionsMenu, but it is still handled here.
        if (item.getItemId() == R.id.action_create_challange) {
            openCreateChallenge();
            return true;
        } else if (item.getItemId() == R.id.action_refresh) {
            onRefreshClicked();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both items come from the inflated social_challenges_menu and are hidden for this screen.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_create_challange).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check prevents a second registration, since onResume can run again without onStop in
        // between.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onResume; while the fragment is stopped, RefreshEvent no longer triggers a
        // reload.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTeamClick(final ChallengeTeam team) {
        // The chosen team is wrapped with Parcels and returned under the team key, and then the
        // host activity closes.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("ChallengeUtils:KEY_TEAM", Parcels.wrap(team)));
        getActivity().finish();
    }

    /**
     * Loads the teams again from the server, after the user joined or left a team.
     */
    public void reloadTeams() {
        onRefreshClicked();
    }
}
