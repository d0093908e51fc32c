/*
 * Lists health score timeline entries in an expandable list under a user header fragment, for a
 * daily, weekly or monthly period picked from a popup. Every load goes through loadForPeriod,
 * which resets the adapter, disposes any running load and subscribes to the service timeline for
 * the period. loadScores keeps entries with a non-zero delta and hands them to the adapter on
 * completion. Loads start when the view is created while visible, when the page becomes visible,
 * on a period choice and on refresh, which first expires cached timeline requests. A swipe only
 * posts a sticky RefreshEvent.
 */
package com.ralnoto.tracker.legacy.fragments;

import de.greenrobot.event.EventBus;
import app.async.AndroidSchedulers;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.HealthScoresAdapter;

import analytics.events.ScreenEvent;

import io.reactivex.Observable;

import refresh.Refreshable2;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreEvent;
import com.ralnoto.tracker.legacy.network.service.HealthScoreService;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.RefreshUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FragmentContainerView2;

import app.core.Frequency;
import core.R;
import app.core.TrackerApplication;

import analytics.CacheManager;
import analytics.RequestType;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

public class HealthScoreFragment extends BaseDashboardFragment implements Refreshable2 {

    private SwipeRefreshLayout refreshLayout;

    private HealthScoresAdapter adapter;

    private ProgressBar progressBar;

    private TextView emptyView;

    /**
     * The popup is built lazily on first use and then reused. Its vertical offset is computed
     * once, at that time.
     */
    private PopupWindow filterPopup;
    private int popupYOffset = 0;

    /**
     * The current period. Every load reads it, so a reload keeps the last choice. It starts as
     * DAILY to match the popup's default selection.
     */
    private Frequency period = Frequency.DAILY;

    /**
     * The header fragment is created with the fragment itself, so each new view reuses the same
     * instance.
     */
    private UserHeaderFragment presenter;

    private View contentView;

    /**
     * The running timeline load. It is disposed before a new one starts and in onDestroyView.
     */
    private Disposable disposable;

    public HealthScoreFragment() {
        presenter = UserHeaderFragment.newConditionalEditInstance(false);
    }

    /**
     * Used as the swipe refresh callback. A sticky post is also kept by EventBus as the latest
     * RefreshEvent for subscribers that register later with sticky delivery.
     */
    private static void postRefreshEvent() {
        EventBus.getDefault().postSticky(new RefreshEvent());
    }

    /**
     * Marks only the tapped button as selected, maps its id to a Frequency and reloads. An unknown
     * id changes nothing but still dismisses the popup.
     */
    private void onPeriodSelected(View[] views, View selectedView) {
        for (View eachView : views) {
            eachView.setSelected(eachView.equals(selectedView));
        }

        // handle period type
        int id = selectedView.getId();
        if (id == R.id.total_period_daily_button) {
            period = Frequency.DAILY;
            loadForPeriod(period);
        } else if (id == R.id.total_period_weekly_button) {
            period = Frequency.WEEKLY;
            loadForPeriod(period);
        } else if (id == R.id.total_period_monthly_button) {
            period = Frequency.MONTHLY;
            loadForPeriod(period);
        }

        // hide popup
        filterPopup.dismiss();
    }

    private void showPeriodPopup() {
        if (filterPopup == null) {
            filterPopup = new PopupWindow(getContext());

            View content = getLayoutInflater().inflate(R.layout.timeperiod_filter_popup, null);

            filterPopup.setContentView(content);
            filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
            filterPopup.setAnimationStyle(R.style.PopupAnimation);
            filterPopup.setElevation(ViewUtils.dpToPx(getContext(), 8));

            // click handling
            View[] views = {
                    filterPopup.getContentView().findViewById(R.id.total_period_daily_button),
                    filterPopup.getContentView().findViewById(R.id.total_period_weekly_button),
                    filterPopup.getContentView().findViewById(R.id.total_period_monthly_button)};

            View.OnClickListener listener = view -> {
                onPeriodSelected(views, view);
            };

            // One listener serves all three buttons. It gets the whole array so it can clear the
            // selection on the others.
            for (int i = 0; i < 3; i++) {
                views[i].setOnClickListener(listener);
            }

            views[0].setSelected(true); // daily is default

            // The offset is 4 dp plus the system status bar height when that resource exists, so
            // the popup clears the status bar. With 2x density and a 48 px status bar, this gives
            // 8 + 48 = 56 px.
            popupYOffset = ViewUtils.dpToPx(getContext(), 4);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                popupYOffset += getResources().getDimensionPixelSize(resourceId);
            }
        }

        // Anchored to the top-end corner of the window that holds contentView.
        filterPopup.showAtLocation(contentView, Gravity.TOP | Gravity.END, 0, popupYOffset);
    }

    /**
     * Each call collects into its own list, so an earlier, disposed load cannot add entries to a
     * newer load's results.
     */
    private Disposable loadScores(Observable source) {
        List scoreList = new ArrayList();
        return (Disposable) source.subscribeOn(ApiClient.createScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
            private void retryLoad(View v) {
                refresh();
            }

            public void onScore(DatumHealthScores score) {
                // Swipe refresh is disabled in onViewCreated. It comes back on the first result, on
                // completion or on an error.
                refreshLayout.setEnabled(true);
                // Drops entries with no delta or a delta score of zero, so a load that returns
                // only such entries ends in the empty state.
                if (score.getDelta() != null && score.getDelta().getScore() != 0) {
                    scoreList.add(score);
                }

            }

            @Override
            public void onError(Throwable throwable) {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                ErrorUtils.handleGenericError(throwable, contentView, this::retryLoad);
            }

            @Override
            public void onComplete() {
                refreshLayout.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                // The empty message shows only if nothing was kept and the adapter is empty too.
                // DAILY and WEEKLY share one message, while MONTHLY has its own.
                if (scoreList.size() == 0 && adapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);

                    switch(period) {
                        case DAILY:
                        case WEEKLY:
                            emptyView.setText(R.string.messages_loading_error_timelines_empty);
                            break;
                        case MONTHLY:
                            emptyView.setText(R.string.messages_loading_error_monthlyhealthscores_empty);
                            break;
                        default:
                            break;
                    }

                } else {
                    // Results reach the adapter only here, not item by item, so a load that errors
                    // shows none of its partial entries.
                    adapter.setScores(scoreList);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onNext(Object o) {
                onScore((DatumHealthScores) o);
            }
        });
    }

    /**
     * Every caller passes the current period field, so the adapter mode set from that field
     * matches the timeline requested.
     */
    private void loadForPeriod(Frequency period) {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setMode(this.period);
        adapter.clearScores();
        adapter.notifyDataSetChanged();
        // Disposing the previous load stops it from filling the just-cleared adapter with results
        // for an older period.
        if (disposable != null) {
            disposable.dispose();
        }

        disposable =  loadScores(HealthScoreService.getInstance().fetchTimeline(period));
    }

    @Override
    public List getFragments() {
        return null;
    }

    @Override
    public UserHeaderFragment getScoreFragment() {
        return presenter;
    }

    @Override
    public void refresh() {
        // Unlike the other load paths, refresh expires cached timeline requests before reloading
        // the current period.
        CacheManager.INSTANCE.expireAll(RequestType.GET_TIMELINE);
        loadForPeriod(period);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_scores, container, false);
        setHasOptionsMenu(true);
        contentView = view;

        // show score header fragment
        FragmentContainerView2 fragmentContainer = new FragmentContainerView2(getActivity());
        // The header fragment is shown inside a container view that becomes the list header.
        fragmentContainer.showFragment(presenter, getChildFragmentManager());

        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.expandable_listView);
        progressBar = (ProgressBar) view.findViewById(R.id.health_scores_progressbar);
        emptyView = (TextView)view.findViewById(R.id.health_scores_empty_view);
        adapter = new HealthScoresAdapter(getActivity(), new ArrayList());
        // Header and footer are added before setAdapter, the order that older ListView versions
        // require.
        list.addHeaderView(fragmentContainer);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null, false);
        list.addFooterView(footerView);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing here keeps a running load from touching the views of the destroyed layout.
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }

    }

    /**
     * Ignores the event unless this fragment is the page the user can see.
     */
    public void onEventMainThread(RefreshHealthscoreEvent event) {
        if (this.getUserVisibleHint()) {
            refresh();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shows the popup but still returns the superclass result, so the item is not reported as
        // consumed here.
        if (item.getItemId() == R.id.menu_action_time_period_filter) {
            // show time period filter selection
            showPeriodPopup();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_action_smooth).setVisible(false);
        menu.findItem(R.id.menu_action_export).setVisible(false);
        menu.findItem(R.id.menu_action_info).setVisible(false);
        menu.findItem(R.id.menu_action_period).setVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because EventBus throws when a subscriber registers twice, and onResume can run
        // again before onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The shared header's sections are hidden on this screen each time it resumes.
        if (presenter != null) {
            presenter.setSectionsVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Swipe refresh stays disabled until the first load callback enables it again.
        // setupSwipeRefresh may return null, hence the check.
        this.refreshLayout = RefreshUtils.setupSwipeRefresh(view, HealthScoreFragment::postRefreshEvent);
        if (this.refreshLayout != null) {
            this.refreshLayout.setEnabled(false);
        }
        super.onViewCreated(view, savedInstanceState);
        // Loads only when visible. A page that is not yet visible loads later, in
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            loadForPeriod(period);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The load needs the view, so a hint that arrives before onCreateView skips it and
        // onViewCreated loads instead. The screen event is tracked every time the page becomes
        // visible.
        if (isVisibleToUser) {
            if (getView() != null) {
                this.loadForPeriod(this.period);
            }
            TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(this.getClass(), this.getClass()));
        }

    }
}
