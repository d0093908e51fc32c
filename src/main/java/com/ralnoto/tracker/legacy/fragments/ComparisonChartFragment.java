/*
 * Shows the user's combined health score against a percentile histogram as a bar chart, and keeps
 * that chart in step with pull-to-refresh, bus events and tab visibility. Each load goes through
 * loadHealthScore, which fetches on the API scheduler and handles the result on the main thread.
 * The result is either bound to the chart or turned into an error message. The parent fragment
 * must be a PullToRefreshHost, because every load outcome reports back to it to stop its
 * indicators. At most one health-score request is tracked at a time: starting a new one cancels
 * the previous one.
 */
package com.ralnoto.tracker.legacy.fragments;

import de.greenrobot.event.EventBus;
import app.async.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.PercentileHistogram;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreEvent;
import com.ralnoto.tracker.legacy.network.service.HealthScoreService;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.view.ComparisonChart;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import chart2.ChartDataBuilder;
import chart2.ChartMarkers;
import chart2.ChartStyles2;
import chart2.TextColors;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.network3.ApiClient;

import analytics.events.ScreenEvent;

import callbacks.PullToRefreshHost;
import refresh.Refreshable2;

public class ComparisonChartFragment extends Fragment implements OnChartValueSelectedListener, Refreshable2 {

    /**
     * Null until onCreateView runs, so every method that touches it from outside the request path
     * checks for null first.
     */
    private ComparisonChart comparisonChart;
    private PullToRefreshHost pullToRefreshHost;

    /**
     * The current request, held separately so that a new load can cancel it before replacing it.
     */
    private Disposable healthScoreSubscription;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Puts the loading text on the emptied chart first, so the user sees progress until the
     * request delivers data or an error.
     */
    @Override public void refresh() {
        showEmptyMessage(ResourceIds.comparison_loading);
        loadHealthScore();
    }

    @Override public void onValueSelected(Entry e, Highlight h) {
    }

    @Override public void onNothingSelected() {
    }

    /**
     * Each time the tab becomes visible the screen-open event is tracked, an empty chart triggers
     * a new load, and the chart replays its animation.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            TrackerApplication.getInstance2().getAnalytics()
                              .trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                                 TrackingState.of(this.getClass(), this.getClass()));

            // A chart that already holds data is not reloaded, so switching back to the tab costs
            // no request.
            if (comparisonChart != null && comparisonChart.isEmpty()) {
                refresh();
            }
            animateChart();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MiscResourceIds.fragment_comparison_chart, container, false);

        // The parent must implement PullToRefreshHost; if it does not, the ClassCastException is
        // rethrown with the parent's description in its message.
        try {
            pullToRefreshHost = (PullToRefreshHost) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getParentFragment().toString()
                                         + " must implement PullToRefreshCallbackInterface");
        }

        comparisonChart = (ComparisonChart) view.findViewById(ResourceIds2.comparison_chart);

        ChartStyles2.applyViewPortStyle(comparisonChart);

        TextColors.applyPrimaryText((TextView) view.findViewById(ResourceIds2.comparison_primary_text));
        TextColors.applySecondaryText((TextView) view.findViewById(ResourceIds2.comparison_secondary_text));

        return view;
    }

    /**
     * Clearing and disposing the composite cancels any request still in flight, so no callback
     * reaches the destroyed fragment.
     */
    @Override public void onDestroy() {
        subscriptions.clear();
        subscriptions.dispose();
        super.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();
        // EventBus throws when the same subscriber is registered twice, so the check guards
        // against repeated resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override public void onStop() {
        super.onStop();
        // Unregistering in onStop means refresh events are not delivered while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods with this name on the main thread, so refresh can touch the chart
     * directly.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    /**
     * Health-score refreshes are ignored while the tab is hidden, and setUserVisibleHint reloads
     * the chart later if it is still empty.
     */
    public void onEventMainThread(RefreshHealthscoreEvent event) {
        if (getUserVisibleHint()) {
            loadHealthScore();
        }
    }

    private void loadHealthScore() {
        // In RxJava 2, CompositeDisposable.remove also disposes the removed item, so an older
        // request is cancelled rather than left racing the new one.
        if (healthScoreSubscription != null) {
            subscriptions.remove(healthScoreSubscription);
        }
        healthScoreSubscription = (Disposable)
            HealthScoreService.getInstance()
                              .getCombinedScore()
                              .subscribeOn(ApiClient.createScheduler())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribeWith(new DisposableObserver<OptionalValue<PercentileHistogram>>() {
                                  @Override public void onNext(OptionalValue<PercentileHistogram> percentileHistogramOptionalValue) {
                                      // An empty optional is treated as a failure with no
                                      // exception, so onLoadError shows the error text but logs
                                      // nothing.
                                      if (percentileHistogramOptionalValue.value == null) {
                                          onLoadError(null);
                                      } else {
                                          pullToRefreshHost.stopLoading();
                                          bindChartData(comparisonChart, percentileHistogramOptionalValue.value);
                                      }
                                  }

                                  @Override public void onError(Throwable e) {
                                      onLoadError(e);
                                  }

                                  // onComplete also runs after an empty result, so the refresh
                                  // indicator is stopped on both paths.
                                  @Override public void onComplete() {
                                      comparisonChart.animateY(1000);
                                      pullToRefreshHost.stopRefreshing();
                                  }
                              });

        subscriptions.add(healthScoreSubscription);
    }

    /**
     * Stops both host indicators, because an error can arrive before any value has stopped the
     * loading one.
     */
    private void onLoadError(Throwable throwable) {
        if (throwable != null) {
            Logger2.logException(throwable);
        }
        pullToRefreshHost.stopLoading();
        pullToRefreshHost.stopRefreshing();
        showEmptyMessage(ResourceIds.comparison_error);
    }

    public void animateChart() {
        if (comparisonChart != null) {
            comparisonChart.animateY(0);
        }
    }

    /**
     * Clearing the chart removes its data, which lets the no-data text show; the short animation
     * redraws it.
     */
    public void showEmptyMessage(int messageResId) {
        if (comparisonChart != null) {
            comparisonChart.clear();
            comparisonChart.setNoDataText(getString(messageResId));
            comparisonChart.animateY(100);
        }
    }

    /**
     * If the builder returns null the method returns early, and the chart keeps whatever it showed
     * before, usually the loading text.
     */
    private static void bindChartData(ComparisonChart comparisonChart, PercentileHistogram percentileHistogram) {
        Context context = comparisonChart.getContext();
        BarData barData = ChartDataBuilder.createBarDataFromValues(context, percentileHistogram.getHistogram());
        if (barData == null) return;

        // The minimum horizontal scale is the number of entries divided by 21, so about 21 bars
        // fit in the viewport; for example, 42 entries give a scale of 2.0.
        comparisonChart.setScaleMinima(barData.getEntryCount() / 21.0f, 1f);
        comparisonChart.setData(barData);
        ChartMarkers.showComparison(comparisonChart, percentileHistogram, barData);
    }

    /**
     * Arguments are empty, but setting a bundle lets the fragment be recreated with the same
     * factory state.
     */
    public static ComparisonChartFragment newInstance() {
        Bundle args = new Bundle();
        ComparisonChartFragment fragment = new ComparisonChartFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
