/*
 * Lists activity summaries for one time period as chart rows in a recycler view. The period comes
 * from the arguments when the view is created and can change later through onTimePeriodChanged.
 * Each refresh cancels the previous request and fetches a summary page from MoveService. Items
 * with zero steps are dropped, the rest are reversed, and they are mapped to adapter rows by
 * ActivityChartMapper. Refresh and workout-update bus events trigger a refresh between onResume
 * and onStop.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.activitydetails.ActivityChartMapper;
import app.activitydetails.ActivityDetailsAdapter;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TimePeriod;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

import callbacks.TimePeriodListener;

public class SummariesFragment extends BaseRecyclerFragment implements TimePeriodListener {

    private ActivityDetailsAdapter adapter;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    private TimePeriod timePeriod;
    /**
     * Tracks the running request so that the next refresh can cancel it.
     */
    private Disposable loadSubscription;

    public static SummariesFragment newInstance(TimePeriod timePeriod) {
        SummariesFragment fragment = new SummariesFragment();
        Bundle args = new Bundle();
        args.putSerializable("TIME_PERIOD_KEY", timePeriod);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected RecyclerView.Adapter createAdapter() {
        adapter = new ActivityDetailsAdapter();
        return adapter;
    }

    /**
     * In RxJava 2, removing loadSubscription from the composite also disposes it, so an older
     * fetch cannot overwrite newer results.
     */
    @Override public void refresh() {
        showEmptyAction();
        if (loadSubscription != null) {
            subscriptions.remove(loadSubscription);
        }
        loadSubscription = loadSummaries();
        subscriptions.add(loadSubscription);
    }

    @Override public void onTimePeriodChanged(final TimePeriod timePeriod) {
        this.timePeriod = timePeriod;
        refresh();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(MiscResourceIds.fragment_summaries, container, false);
    }

    /**
     * A disposed CompositeDisposable immediately disposes anything added later, so a fresh one is
     * created to let refresh work again once the view is recreated.
     */
    @Override public void onDestroyView() {
        subscriptions.clear();
        subscriptions.dispose();
        subscriptions = new CompositeDisposable();
        super.onDestroyView();
    }

    @Override public void onResume() {
        super.onResume();
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Requires arguments built by newInstance, since the time period is read from TIME_PERIOD_KEY
     * before the first refresh.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getRecyclerView().setItemAnimator(null);
        getRecyclerView().setNestedScrollingEnabled(false);

        Bundle arguments = getArguments();
        timePeriod = (TimePeriod) arguments.getSerializable("TIME_PERIOD_KEY");

        refresh();
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    public void onEventMainThread(UpdateWorkoutsEvent event) {
        refresh();
    }

    /**
     * doAfterTerminate runs reloadData after either a success or an error, but not when the
     * request is disposed by a newer refresh.
     */
    private Disposable loadSummaries() {
        return MoveService.getInstance()
                          .fetchSummaryPage(timePeriod.toParams())
                          .compose(PaginatedRequests.asyncTransformer())
                          .doAfterTerminate(this::reloadData)
                          .subscribe(summariesResult -> showSummaries((SummariesResult) summariesResult),
                                     throwable -> showError((Throwable) throwable));
    }

    /**
     * Skips the snackbar when the view is already gone, which can happen when the result arrives
     * after onDestroyView.
     */
    private void showError(Throwable throwable) {
        View view = getView();
        if (view != null) {
            ErrorUtils.showDefaultErrorSnackbar(throwable, view);
        }
    }

    /**
     * A null result leaves the adapter untouched, while a result with null data is bound as an
     * empty list.
     */
    private void showSummaries(SummariesResult summariesResult) {
        if (summariesResult != null) {
            List summariesData = CommonUtils.nullToEmptyList(summariesResult.getData());
            if (CommonUtils.isNotEmptyCollection(summariesData)) {
                // Drops days with zero steps and then reverses the order; for example, [A with 0
                // steps, B with 500, C with 1200] becomes [C, B].
                CollectionUtils.removeMatching(summariesData,
                        item -> isStepsZero((SummariesResult.SummaryItem) item));
                Collections.reverse(summariesData);
            }

            List data =
                ActivityChartMapper.buildSummaryChartData(getResources(), summariesData,
                                                          getString(ResourceIds.summary_label_primary),
                                                          getString(ResourceIds.summary_label_secondary),
                                                          1000.0f, timePeriod);
            adapter.setItems(data);

            // data changed
            adapter.notifyDataSetChanged();
        }
    }

    private static boolean isStepsZero(SummariesResult.SummaryItem v) {
        return v.getSteps() == 0;
    }
}
