/*
 * Shows the teams of one social challenge and lets the user add new teams before the challenge has
 * a valid start. The challenge id from the arguments drives a load chain: fetch the challenge,
 * store it, expire the team cache, then fetch its teams. Results arrive on the main thread and
 * switch the screen between progress bar, team list and error text. Choosing the add menu item
 * opens a name dialog whose ADD result sends a create request; on success the team is appended to
 * the adapter and the host activity is told a result exists. The refresh menu item, refresh() and
 * RefreshEvent all reload, and every request sits in one CompositeDisposable that is cleared with
 * the view and disposed with the fragment.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ui.action.TeamClickListener;
import app.ui.action.TeamListAdapter;

import app.network3.ApiClient;

import analytics.CacheManager;
import analytics.RequestType;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;

import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeEditTeamsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeTeamDetailsActivity;
import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import io.reactivex.disposables.Disposable;

import app.decoration.ContextItemDecoration;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import refresh.Refreshable2;

import ui.dialogs.NameEntryDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SocialChallengeEditTeamsFragment extends BaseRecyclerFragment implements Refreshable2, TeamClickListener {

    @BindView(5092)
    TextView mErrorTextView;

    @BindView(5690)
    ProgressBar mProgressBar;

    /**
     * Handed to the add-team dialog; the teams on screen live in the adapter, filled through
     * setTeams.
     */
    private List teams = new ArrayList();
    private TeamListAdapter adapter;
    private String challengeId;
    /**
     * Null until the first load emits a challenge; read by the add request, menu visibility and
     * team clicks.
     */
    private SocialChallenge challenge;
    /**
     * Last submitted name, kept so the error snackbar's retry action can send it again.
     */
    private String pendingTeamName;
    /**
     * Set in onCreateOptionsMenu, so it can still be null when teams finish loading; callers check
     * for that.
     */
    private MenuItem addItem;
    /**
     * Each of these two holds the latest request of its kind, which is disposed before a new one
     * starts, so only one add and one load run at a time.
     */
    private Disposable addTeamDisposable;
    private Disposable teamsDisposable;
    /**
     * Created in onCreate, cleared in onDestroyView and disposed in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Unbinder unbinder;
    private ChallengeService service;
    private NameEntryDialogFragment.OnNameSavedListener selectionListener = new NameEntryDialogFragment.OnNameSavedListener() {


        @Override
        public void onSaved(NameEntryDialogFragment.EditMode editMode, int position, String name) {

            // Only ADD results act; any other mode is ignored.
            switch (editMode) {
                case ADD:
                    pendingTeamName = name;
                    addTeam(name);
                    break;
                default:
                    break;
            }
        }
    };

    private void addTeam(String name) {

        // TextUtils.isEmpty is true for null as well as "", so neither sends a request.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        DialogHelper.getInstance().showProgressIfNeeded(getActivity());
        if (addTeamDisposable != null) {
            addTeamDisposable.dispose();
        }

        // Added to the composite so that onDestroyView's clear cancels it along with the load.
        disposables.add(addTeamDisposable = createAddTeamRequest(service, name));

    }

    /**
     * Runs inside the load's flatMap and stores the fetched challenge in the field before the
     * teams request, so the add request, menu and click handlers see it. Before fetching, it
     * expires every cached GET_CHALLENGE_TEAMS entry.
     */
    private io.reactivex.ObservableSource<ChallengeTeamsResult> fetchChallengeTeams(ChallengeService challengeService, SocialChallenge newChallenge) {

        challenge = newChallenge;

        //expire cache
        CacheManager.INSTANCE.expireAll(RequestType.GET_CHALLENGE_TEAMS);

        return challengeService.fetchTeamsOfChallenge(challenge);

    }

    /**
     * The Disposable parameter only matches doOnSubscribe's Consumer signature and is ignored.
     */
    private void showLoading(Disposable disposable) {
        showLoadingState();
    }

    public static SocialChallengeEditTeamsFragment newInstance(String challengeId) {

        SocialChallengeEditTeamsFragment socialChallengeEditTeamsFragment = new SocialChallengeEditTeamsFragment();

        Bundle args = new Bundle();
        // The key must match the one read in onCreate, or challengeId stays null.
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        socialChallengeEditTeamsFragment.setArguments(args);

        return socialChallengeEditTeamsFragment;
    }

    private void openAddTeamDialog() {
        // Position -1 goes with ADD mode; the dialog reports back through selectionListener.
        DialogHelper.getInstance().showListDialog(getActivity(), teams, NameEntryDialogFragment.EditMode.ADD, -1, selectionListener);
    }

    private void notifyParentActivity(boolean resultSet) {

        FragmentActivity activity = getActivity();

        // Hosts other than SocialChallengeEditTeamsActivity are left untouched.
        if (activity instanceof SocialChallengeEditTeamsActivity) {
            ((SocialChallengeEditTeamsActivity) activity).setResultSet(resultSet);
        }

    }

    private void showError() {
        mErrorTextView.setVisibility(View.VISIBLE);
        // Serves both failed loads and empty results, always with the teams_error text.
        ErrorUtils.showTextAndHideViews(recyclerView, mProgressBar, mErrorTextView, getString(ResourceIds.teams_error));
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_edit_teams;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new TeamListAdapter(getActivity(), getEmptyMessageId());
        adapter.setListener(this);
        // The adapter also supplies the sticky headers, so it must exist before the decoration is
        // built.
        getRecyclerView().addItemDecoration(new ContextItemDecoration(getActivity()));
        getRecyclerView().addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        return adapter;
    }

    /**
     * The network call runs on ApiClient's scheduler and callbacks run on the main thread, where
     * adapter and view updates are allowed.
     */
    protected Disposable createAddTeamRequest(ChallengeService challengeService, String name) {
        return challengeService.createChallengeTeam2(name, challenge)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<ChallengeTeam>() {

                    @Override
                    public void onNext(ChallengeTeam team) {
                        onTeamAdded(team);
                    }

                    public void onTeamAdded(ChallengeTeam team) {
                        DialogHelper.getInstance().dismissProgress();
                        // The new team is appended locally, with no reload from the server.
                        adapter.addTeam(team);
                        notifyParentActivity(true);
                    }

                    @Override
                    public void onComplete() {
                        // nothing
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        DialogHelper.getInstance().dismissProgress();
                        // The retry action calls addTeam with pendingTeamName, so it resends the
                        // most recently submitted name.
                        ErrorUtils.handleGenericError(throwable, recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addTeam(pendingTeamName);
                            }
                        });
                    }
                });
    }

    /**
     * The fetch of the challenge by id is flat-mapped into the teams fetch, so teams are requested
     * only once the challenge has arrived. The loading state shows on subscribe, and the progress
     * bar is hidden after either onComplete or onError.
     */
    protected Disposable createLoadTeamsRequest(ChallengeService challengeService) {
        return challengeService
                .fetchChallenge(challengeId)
                .flatMap(newChallenge -> fetchChallengeTeams(challengeService, newChallenge))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .doAfterTerminate(this::hideProgress)
                .subscribeWith(new io.reactivex.observers.DisposableObserver<ChallengeTeamsResult>() {

                    @Override
                    public void onNext(ChallengeTeamsResult result) {
                        onTeamsLoaded(result);
                    }

                    public void onTeamsLoaded(ChallengeTeamsResult result) {

                        if (addItem != null) {
                            // The add item is visible only while the challenge has no valid start;
                            // if the menu does not exist yet, onCreateOptionsMenu applies the same
                            // rule.
                            addItem.setVisible(!ChallengeUtils.hasValidStartSafe(challenge));
                        }
                        SocialChallengeEditTeamsFragment.this.setToolbarTitle(challenge.getName());
                        showTeams(result.getData());
                    }

                    @Override
                    public void onComplete() {
                        // nothing
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onLoadError(throwable);
                    }
                });
    }

    protected int getEmptyMessageId() {
        return ResourceIds.teams_empty;
    }

    @Override
    public void refresh() {
        reloadTeams();
    }

    /**
     * Needs disposables from onCreate and service from onActivityCreated; any running load is
     * disposed so the new one replaces it.
     */
    public void reloadTeams() {
        if (teamsDisposable != null) {
            teamsDisposable.dispose();
        }

        disposables.add(teamsDisposable = createLoadTeamsRequest(service));
    }

    protected void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    protected void onLoadError(Throwable throwable) {
        Logger2.logException(throwable);
        showError();
    }

    protected void onRefreshRequested() {
        reloadTeams();
    }

    protected void showTeams(List teams) {

        // A null or empty list shows the teams_error text, not the adapter's empty message; for
        // example, zero teams hides the list and shows that error.
        if (teams == null || teams.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            showError();
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
        setTeams(teams);
    }

    protected void showLoadingState() {
        // Hides the list and error text; hideProgress later hides only the bar, and showTeams or
        // showError brings back the rest.
        getRecyclerView().setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorTextView.setVisibility(View.GONE);
    }

    protected void setTeams(List teams) {
        adapter.replaceTeams(teams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Created before reloadTeams, which passes it to the load request.
        service = new ChallengeService();

        reloadTeams();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposables = new io.reactivex.disposables.CompositeDisposable();
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null && args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID")) {
            challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdsMisc.menu_edit_teams, menu);
        addItem = menu.findItem(ResourceIds2.action_add_team);
        // If teams loaded first, visibility is applied here; otherwise onTeamsLoaded applies it.
        if (challenge != null) {
            addItem.setVisible(!ChallengeUtils.hasValidStartSafe(challenge));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposables != null) {
            // dispose is final: the composite rejects later additions, unlike clear in
            // onDestroyView.
            disposables.dispose();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After unbinding, the bound views are null, so no view-touching callback may run past
        // this point. Pending requests are cleared first; the load runs again with the new view.
        if (addTeamDisposable != null && !addTeamDisposable.isDisposed()) {
            DialogHelper.getInstance().dismissProgress();
        }
        // clear, not dispose, so the same composite can take requests again when the view is
        // recreated.
        disposables.clear();
        CommonUtils.applyToValue(unbinder, Unbinder::unbind);
    }

    /**
     * EventBus delivers RefreshEvent here on the main thread while the fragment is registered.
     */
    public void onEventMainThread(RefreshEvent event) {
        reloadTeams();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ResourceIds2.action_refresh) {
            onRefreshRequested();
            return true;
        } else if (item.getItemId() == ResourceIds2.action_add_team) {
            openAddTeamDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem deleteItem = menu.findItem(ResourceIds2.action_delete);
        // Delete is always hidden on this screen; add is hidden once the challenge has a valid
        // start.
        deleteItem.setVisible(false);

        if (challenge != null && ChallengeUtils.hasValidStartSafe(challenge)) {
            MenuItem addTeamItem = menu.findItem(ResourceIds2.action_add_team);
            addTeamItem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked first because EventBus throws when an already registered subscriber registers
        // again; onStop unregisters.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        de.greenrobot.event.EventBus.getDefault().unregister(this);

    }

    @Override
    public void onTeamClick(ChallengeTeam team) {
        Intent intent = SocialChallengeTeamDetailsActivity.createIntent(getActivity(), team, challenge.getId());
        // Started through the activity, so request code 5 comes back to the activity's
        // onActivityResult.
        getActivity().startActivityForResult(intent, 5);
    }

}
