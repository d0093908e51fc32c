/*
 * Shows a coach summary screen: a child stress bar chart fed by a zipped request for lifestyles
 * and all health scores, and a check-your-coach card that shows the date of the first returned
 * feelings message and opens the coach chat when tapped. onCreateView creates the child chart
 * first, because its query params feed the health score request. It then starts both loads on the
 * API scheduler, with results delivered on the main thread. Both subscriptions live in one
 * CompositeDisposable. reloadAll replaces them on retry, on a RefreshEvent or on the refresh menu
 * item, and onDestroyView disposes them.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;

import chart2.ChartDataBuilder;

import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.HealthScoreLifestyleHolder;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.MeFeelingsResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.view.CheckYourCoachView;

import core.R;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

public class CoachSummaryFragment extends Fragment {

    /**
     * Holds both live loads so onDestroyView can drop them together. It is disposed there and
     * rebuilt in onCreateView, because a disposed CompositeDisposable disposes anything added to
     * it later.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    private StressChartFragment chartFragment;

    /**
     * Together with feelingsSubscription, this is kept apart from the composite so reloadAll can
     * remove the old load, which also disposes it, before starting a new one.
     */
    private Disposable scoreSubscription;

    private Disposable feelingsSubscription;

    private TextView dateView;

    private View emptyLayout;

    /**
     * Zip of the lifestyle and health score requests, built once in onCreateView and subscribed
     * again by every loadHealthScores call.
     */
    private Observable combinedSource;

    /**
     * Requests run on the API scheduler and callbacks on the main thread. zip emits only after
     * both requests have produced a value, and an error from either one lands in onError.
     */
    private Disposable loadHealthScores() {
        return (Disposable) this.combinedSource.subscribeOn(ApiClient.createScheduler()).observeOn(app.async.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
            private void retry(View v) {
                reloadAll();
            }

            // Only the health score half of the holder is used. Its items become STRESS data
            // points for the chart; otherwise the chart shows the empty message.
            public void handleResult(HealthScoreLifestyleHolder result) {
                List healthScores = result.getHealthScoreResult().getData();
                if (CommonUtils.isNotEmptyCollection(healthScores)) {
                    List dataPoints = ChartDataBuilder.toDataPoints(healthScores, DatumHealthScores.Type.STRESS);
                    chartFragment.updateData(dataPoints);
                } else {
                    chartFragment.showEmptyState(R.string.messages_coach_chart_empty);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Clears the chart to the empty message, then hands the error to ErrorUtils with
                // retry, which reruns both loads through reloadAll.
                chartFragment.showEmptyState(R.string.messages_coach_chart_empty);
                ErrorUtils.handleGenericError(t, CoachSummaryFragment.this.getView(), this::retry);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object o) {
                handleResult((HealthScoreLifestyleHolder) o);
            }
        });
    }

    /**
     * Loads the current user's feelings messages on the API scheduler and handles them on the main
     * thread; only the first item's time is used.
     */
    private Disposable loadFeelings() {
        return (Disposable) BaseService.getInstance().fetchCurrentUserMessages().subscribeOn(ApiClient.createScheduler()).observeOn(app.async.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
            private void retry(View v) {
                reloadAll();
            }

            public void handleResult(MeFeelingsResult result) {
                List feelings = result.getData();
                if (feelings != null && !feelings.isEmpty()) {
                    try {
                        // Parses the first message's ISO time and formats it with the date pattern
                        // from resources; any parse or format exception is logged and hides the
                        // empty layout.
                        Calendar e = DateUtils2.parseIsoDateCalendar(((Feelings)feelings.get(0)).getTime());
                        dateView.setText(DateUtils2.formatDateWithPattern(getString(R.string.coach_history_entry_date_format), e.getTime()));
                        emptyLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Logger2.logException(e);
                        emptyLayout.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Throwable t) {
                // The error is logged and reported with a retry action that reruns reloadAll, and
                // the empty layout is hidden.
                Logger2.logException(t);
                ErrorUtils.handleGenericError(t, CoachSummaryFragment.this.getView(), this::retry);
                emptyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object o) {
                handleResult((MeFeelingsResult) o);
            }
        });
    }

    private void openCoachChat(View v) {
        // Opens the coach chat for all categories, with a tracking state built from this class.
        CoachChatActivity.startWithState(this.getActivity(), Category.ALL_COACH_CATEGORIES, TrackingState.ofRefer(this.getClass()));
    }

    /**
     * The argument order is swapped here because the holder's constructor takes the health score
     * result first.
     */
    private static HealthScoreLifestyleHolder combine(LifestylesResult lifeStyleResult, UserHealthScoreResult healthScoreResult) {
        return new HealthScoreLifestyleHolder(healthScoreResult, lifeStyleResult);
    }

    /**
     * Puts the loading message on the chart. For each load it then removes the previous
     * subscription from the composite, which disposes it so a late result cannot overwrite the new
     * one, and starts and adds a fresh one. Uses chartFragment, so it must run after onCreateView.
     */
    private void reloadAll() {
        this.chartFragment.showEmptyState(R.string.messages_loading);
        if (this.scoreSubscription != null) {
            this.subscriptions.remove(this.scoreSubscription);
        }

        this.scoreSubscription = this.loadHealthScores();
        this.subscriptions.add(this.scoreSubscription);
        if (this.feelingsSubscription != null) {
            this.subscriptions.remove(this.feelingsSubscription);
        }

        this.feelingsSubscription = this.loadFeelings();
        this.subscriptions.add(this.feelingsSubscription);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_summary, container, false);
        this.setHasOptionsMenu(true);
        CheckYourCoachView checkYourCoachView = (CheckYourCoachView)view.findViewById(R.id.check_your_coach_layout).findViewById(R.id.card_layout);
        checkYourCoachView.setOnClickListener(this::openCoachChat);
        this.dateView = (TextView)view.findViewById(R.id.check_your_coach_layout).findViewById(R.id.date_view);
        this.emptyLayout = view.findViewById(R.id.check_your_coach_layout).findViewById(R.id.empty_check_layout);
        // The lifestyle query asks for one entry dated before tomorrow.
        Map lifestyleParams = new HashMap();
        lifestyleParams.put("limit", "1");
        lifestyleParams.put("before", DateUtils2.formatTomorrowIso());
        Observable lifestyleSource = BaseService.getInstance().fetchLifestylesDefault(lifestyleParams);
        // Created before combinedSource because the health score request reads this fragment's
        // params (limit and before) right away.
        this.chartFragment = StressChartFragment.newInstance();
        this.combinedSource = Observable.zip(lifestyleSource, BaseService.getInstance().fetchHealthScoresAll(this.chartFragment.getParams()), (given0, given1) -> {
            return combine((LifestylesResult) given0, (UserHealthScoreResult) given1);
        });
        // StressChartFragment holds data that arrives before its view exists and draws it in
        // onViewCreated, so the loads below need not wait for this commit.
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction().replace(R.id.summary_chart_fragment_container, this.chartFragment, StressChartFragment.class.getSimpleName());
        FragmentTransactions.commitSafely(transaction);
        // A fresh composite for this view, since onDestroyView disposed the previous one and a
        // disposed composite would dispose anything added to it.
        this.subscriptions = new io.reactivex.disposables.CompositeDisposable();
        this.scoreSubscription = this.loadHealthScores();
        this.feelingsSubscription = this.loadFeelings();
        this.subscriptions.add(this.feelingsSubscription);
        this.subscriptions.add(this.scoreSubscription);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposes both loads so no callback touches the views of the destroyed layout.
        this.subscriptions.clear();
        this.subscriptions.dispose();
        super.onDestroyView();
    }

    /**
     * EventBus calls this on the main thread for each RefreshEvent posted while this fragment is
     * registered.
     */
    public void onEventMainThread(RefreshEvent event) {
        this.reloadAll();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_refresh) {
            this.reloadAll();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_action_time_period_filter).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because EventBus throws when a subscriber registers twice, and onResume can run
        // again before onStop.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered in onStop, so refresh events are ignored while the fragment is stopped.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
