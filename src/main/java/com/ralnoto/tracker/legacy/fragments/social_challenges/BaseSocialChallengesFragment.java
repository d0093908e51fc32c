/*
 * Shared machinery for the social-challenge list screens: subclasses provide loadChallenges,
 * getTitleResId and getTitle, and this class owns the views, the adapter and the load lifecycle.
 * onActivityCreated creates the ChallengeService and calls reload, which shows the spinner,
 * disposes any earlier load and stores the new Disposable. The subclass's observer then calls
 * onChallengesLoaded or onLoadError, which switch between the list, the error text and the
 * create-challenge button. A RefreshEvent from EventBus, the refresh menu item and refresh() all
 * lead back to reload.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ui.action.ChallengeListAdapter;

import app.core.AppSettings;
import tracker.R;
import app.core.TrackerApplication;

import app.scheduling.TaskScheduler;
import app.factory.ParamFactory;

import com.ralnoto.tracker.legacy.activities.CreateChallengeActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.challenges.template.CreateChallengeTemplateActivity;
import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import app.decoration.ContextItemDecoration;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import refresh.Refreshable2;

import java.util.List;

/**
 * Also acts as the adapter's click listener, so tapping a row reaches onChallengeClick.
 */
public abstract class BaseSocialChallengesFragment extends BaseRecyclerFragment implements ChallengeListAdapter.ChallengeClickListener, Refreshable2 {
    /**
     * Key under which onChallengeClick stores the tapped challenge's name in the TrackingState
     * params; it is prefixed with the class's simple name.
     */
    public static String TRACKING_STATE_CHALLENGE_NAME_KEY = BaseSocialChallengesFragment.class.getSimpleName() + "TRACKING_STATE_CHALLENGE_NAME_KEY";
    @BindView(R.id.create_challenge_button)
    View createChallengeButton;
    @BindView(R.id.create_challenge_button_frame)
    View createChallengeButtonFrame;
    private Unbinder unbinder;
    /**
     * The running load; each reload replaces it, disposing the old one first, and it is also
     * disposed when the view is destroyed.
     */
    private Disposable subscription;
    private ChallengeListAdapter adapter;
    /**
     * Assigned in onActivityCreated; loadChallenges receives this field, so a reload before that
     * point passes null.
     */
    private ChallengeService service;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.error_text_view)
    TextView mErrorTextView;
    private TrackingState trackingState;
    /**
     * Set by subclasses; when true, an empty result also reveals the create-challenge button
     * frame.
     */
    protected Boolean showCreateButton = false;

    @Override
    protected int getLayoutId() {
        return R.layout.f_social_challenges_list;
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Also stored in the adapter field, so getAdapter and showChallenges reach the
        // ChallengeListAdapter even when a subclass wraps the returned adapter.
        adapter = new ChallengeListAdapter(getActivity(), getTitleResId());
        adapter.setListener(this);
        getRecyclerView().addItemDecoration(new ContextItemDecoration(getActivity()));
        getRecyclerView().addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        return adapter;
    }

    protected abstract Disposable loadChallenges(ChallengeService service);

    protected ChallengeListAdapter getAdapter() {
        return adapter;
    }

    protected abstract int getTitleResId();

    protected void showContent() {
        mProgressBar.setVisibility(View.GONE);
        getRecyclerView().setVisibility(View.VISIBLE);
        createChallengeButtonFrame.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
    }

    private void showError(String text) {
        // Hands the recycler, spinner, error view and text to ErrorUtils; used for both load
        // failures and empty results.
        ErrorUtils.showTextAndHideViews(getRecyclerView(), mProgressBar, mErrorTextView, text);
    }

    public abstract String getTitle();

    private void onCreateChallengeClick(View view) {
        openCreateChallenge();
    }

    protected void openCreateChallenge() {
        // Creating a challenge needs the activity catalog; when it is present, the template
        // setting picks which creation screen opens.
        if (DataRepository.hasActivities()) {
            if (AppSettings.isChallengeTemplateEnabled()) {
                CreateChallengeTemplateActivity.show(getContext());
            } else {
                CreateChallengeActivity.start(getActivity());
            }

        } else {
            // catalog is not synced yet: schedule the sync and tell the user
            TaskScheduler.scheduleAll(getActivity(),
                    ParamFactory.create("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                    ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK"),
                    ParamFactory.create("SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK"));
            // A snackbar needs an attached view; without one, the message falls back to a toast on
            // the application context.
            if (getView() != null) {
                SnackbarHelper.showSnackbarText(getView(), getString(R.string.no_activities_synced_yet));
            } else {
                ToastUtils.makeToast(TrackerApplication.getInstance2(), getString(R.string.no_activities_synced_yet));
            }
        }
    }

    protected void onLoadError(Throwable throwable) {
        Logger2.logException(throwable);
        showError(getString(R.string.no_network_or_temporary_server));
    }

    public void refresh() {
        reload();
    }

    protected void onChallengesLoaded(List challenges) {
        // showContent runs first so the list is visible and any stale error text and button are
        // hidden; an empty or null list then replaces that with the empty-state text from
        // getTitle.
        showContent();
        if (CommonUtils.isNullOrEmptyCollection(challenges)) {
            showError(getTitle());
            if (showCreateButton)
                createChallengeButtonFrame.setVisibility(View.VISIBLE);
        } else {
            showChallenges(challenges);
        }
    }

    protected void showLoading() {
        getRecyclerView().setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        createChallengeButtonFrame.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
    }

    protected void showChallenges(List<SocialChallenge> challenges) {
        adapter.replaceChallenges(challenges);
    }

    public void reload() {
        showLoading();
        // Disposing the previous load stops a late response from an older request from overwriting
        // the new one.
        if (subscription != null)
            subscription.dispose();
        subscription = loadChallenges(service);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be assigned before reload, because loadChallenges receives this field.
        service = new ChallengeService();
        reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // ButterKnife fills the @BindView fields through the generated binding; the click listener
        // below needs createChallengeButton to be bound already.
        unbinder = ButterKnife.bind(this, v);
        createChallengeButton.setOnClickListener(v1 -> BaseSocialChallengesFragment.this.onCreateChallengeClick(v1));
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscription.dispose();
    }

    @Override
    public void onDestroyView() {
        // The load is stopped here because its observer touches views that are about to go away;
        // the unbinder is released after the superclass call.
        if (subscription != null)
            subscription.dispose();
        super.onDestroyView();
        CommonUtils.applyToValue(unbinder, value -> value.unbind());
    }

    /**
     * EventBus delivers RefreshEvent on the main thread only while the fragment is registered,
     * between onResume and onStop.
     */
    public void onEventMainThread(RefreshEvent event) {
        reload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create_challenge) {
            openCreateChallenge();
            return true;
        } else if (item.getItemId() == R.id.action_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The settings item is hidden only when the inflated menu contains it.
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check prevents a second registration when the subscriber is already registered.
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
    public void onChallengeClick(SocialChallenge challenge) {
        // start activity
        trackingState = new TrackingState();
        // The referrer is the concrete subclass, not this base class, and the challenge name
        // travels in the params under TRACKING_STATE_CHALLENGE_NAME_KEY.
        trackingState.setRefer(this.getClass());
        trackingState.getParams().putString(TRACKING_STATE_CHALLENGE_NAME_KEY, challenge.getName());
        // Started from the host activity with request code 2, so the result is delivered to the
        // activity's onActivityResult and not to this fragment.
        getActivity()
                .startActivityForResult(SocialChallengesDetailsActivity
                                .createIntentWithState(getActivity(), challenge.getId(), trackingState),
                        2);
    }

}
