/*
 * Shows weight, body fat, waist and BMI history for the period chosen in the base class. refresh
 * fetches weights, body data and BMIs in parallel, zips the three results, and combineResults
 * merges them into one HistoryItem list handed to refreshData on the main thread. Reloads come
 * from three EventBus events while registered, from onResume to onStop, and from the error view's
 * retry. The factory overrides pick the detail, chart and delete-list fragments the base class
 * shows.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.View;

import app.charts.WeightChartFragment;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.BmiItem;
import com.ralnoto.tracker.legacy.holders.BodyFatHolder;
import com.ralnoto.tracker.legacy.holders.BodyMeasurementItem;
import com.ralnoto.tracker.legacy.holders.HistoryItem;
import com.ralnoto.tracker.legacy.holders.WeightItem;
import com.ralnoto.tracker.legacy.model.beans.BMIDatum;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.model.beans.BodyDatum;
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateBodyValuesEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import app.scheduling.TaskScheduler;
import app.factory.ParamFactory;
import app.async.AndroidSchedulers;
import analytics.events.ScreenEvent;
import app.network3.ApiClient;
import app.core.TrackerApplication;
import refresh.Refreshable2;
import io.reactivex.observers.DisposableObserver;

/**
 * Fragment to display weight, body fat, waist and BMI values
 */
public class WeightHistoryFragment extends BasePeriodFragment implements Refreshable2 {

    /**
     * Written by combineResults each time a refresh's three results are zipped.
     */
    private List<Weight> weights;
    private List<BodyDatum> bodyData;
    private List<BMIDatum> bmiData;

    @Override
    protected BaseEntryFragment createDetailFragment() {
        return BodyMeasureFragment.newDefaultInstance();
    }

    @Override
    protected BaseHealthChartFragment createSummaryFragment() {
        return new WeightChartFragment();
    }

    @Override
    protected SelectableListFragment createListFragment() {
        return new WeightDeleteFragment();
    }

    /**
     * All three events trigger the same full reload; the onEventMainThread names make EventBus
     * deliver them on the main thread.
     */
    @Override public void onEventMainThread(RefreshEvent e){
        refresh();
    }

    public void onEventMainThread(UpdateBodyValuesEvent e) {
        refresh();
    }

    public void onEventMainThread(UpdateWeightsEvent e) {
        refresh();
    }

    /**
     * List and chart show loading until the zip emits or fails. zip needs one emission from each
     * source, so a failure in any of the three sends the whole refresh to onError with nothing
     * partial shown. The disposable is kept in the base class's disposables.
     */
    @Override
    public void refresh() {
        super.refresh();

        getListFragment().showLoading();
        getSummaryFragment().showLoading();

        // Weights and body data pass through the mark-deletable steps before combining; BMIs are
        // used as fetched.
        Observable<OptionalValue<WeightsResult>> weightsObservable =
                HealthDataService2.getInstance()
                        .fetchWeightsDefault(buildQueryParams())
                        .flatMap(HealthDataService2.getInstance()::markWeightsDeletable);

        Observable<OptionalValue<UserBodyResult>> bodyObservable = HealthDataService2
                .getInstance()
                .fetchBodiesPage(buildQueryParams())
                .flatMap(HealthDataService2.getInstance()::markBodiesDeletable);

        Observable<BMIsResult> bmisObservable = HealthDataService2
                .getInstance()
                .fetchBmisDefault(buildQueryParams());

        subscription = Observable.zip(weightsObservable, bodyObservable, bmisObservable,
                (OptionalValue<WeightsResult> wr,
                 OptionalValue<UserBodyResult> br,
                 BMIsResult rawBMIs) -> {
                    return combineResults(wr, br, rawBMIs);
                })
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<HistoryItem>>() {

                    @Override
                    public void onNext(List<HistoryItem> result) {
                        handleData(result);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Both views leave the loading state first, then the generic handler gets a
                    // retry that runs refresh again, and the list shows the error.
                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        getListFragment().showContent();
                        getSummaryFragment().showContent();
                        ErrorUtils.handleGenericError(e, getView(), this::retry);
                        getListFragment().showError(e);
                    }

                    private void retry(View view) {
                        refresh();
                    }

                    public void handleData(List<HistoryItem> result) {
                        WeightHistoryFragment.this.refreshData(result);
                    }
                });
        disposables.add(subscription);
    }

    /**
     * A new map per request: period bounds as ISO UTC strings and deleted set to false.
     */
    private Map<String, String> buildQueryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("from", DateUtils2.toIsoUtcString(getFromDate()));
        params.put("before", DateUtils2.toIsoUtcString(getBeforeDate()));
        params.put("deleted", Boolean.FALSE.toString());

        return params;
    }

    /**
     * A missing OptionalValue value or null BMI result becomes an empty list. An entry whose time
     * fails formatPeriodTitle is logged and skipped without stopping the rest. Output is grouped
     * as weights, waist, body fat, then BMI. Example: two weights with both mass and fat plus one
     * waist entry give [w1, w2, waist1, fat1, fat2].
     */
    private List<HistoryItem> combineResults(OptionalValue<WeightsResult> wr,
                                             OptionalValue<UserBodyResult> br,
                                             BMIsResult bmisResult) {

        List<HistoryItem> combined = new ArrayList<>();

        weights = wr.value != null
                ? CommonUtils.nullToEmptyList(wr.value.getData())
                : new ArrayList<>();

        bodyData = br.value != null
                ? CommonUtils.nullToEmptyList(br.value.getData())
                : new ArrayList<>();

        bmiData = bmisResult != null
                ? CommonUtils.nullToEmptyList(bmisResult.getData())
                : new ArrayList<>();

        List<HistoryItem> wh = new ArrayList<>();
        List<HistoryItem> bfh = new ArrayList<>();
        for (Weight weight : weights) {

            // Invalid weights are dropped before any item is built.
            if (!weight.getValid()) {
                continue;
            }

            // A missing mass or fat counts as 0.0, which the checks below treat as absent.
            double weightVal = CommonUtils.doubleOrDefault(weight.getMass(), 0.0);
            double fatVal = CommonUtils.doubleOrDefault(weight.getFatMass(), 0.0);

            try {
                String formattedTitle = formatPeriodTitle(weight.getTime());
                HistoryItem weightItem = new WeightItem(formattedTitle, weight);
                HistoryItem fatItem = new BodyFatHolder(formattedTitle, weight);

                // Mass 80.0 with fat 16.0 adds both items and links each to the other through
                // setNext. Mass 80.0 with no fat adds only the weight item. Every other case adds
                // only the fat item, and only when fat is above 0.
                if (weightVal > 0 && fatVal > 0) {
                    weightItem.setNext(fatItem);
                    fatItem.setNext(weightItem);

                    wh.add(weightItem);
                    bfh.add(fatItem);
                } else {
                    if (weightVal > 0) {
                        wh.add(weightItem);
                    } else if (fatVal > 0) {
                        bfh.add(fatItem);
                    }
                }

            } catch (ParseException e) {
                Logger2.logException(e);
            }
        }

        List<HistoryItem> bh = new ArrayList<>();
        for (BodyDatum bd : bodyData) {
            double waistNum = CommonUtils.doubleOrDefault(bd.getWaist(), 0.0);
            // Only body records with a waist above 0 become items.
            if (waistNum > 0.0){
                try {
                    String formattedTitle = formatPeriodTitle(bd.getTime());
                    bh.add(new BodyMeasurementItem(formattedTitle, bd));
                } catch (ParseException e) {
                    Logger2.logException(e);
                }
            }
        }

        List<HistoryItem> bmiHolders = new ArrayList<>();
        // Each BMI record with a parsable time becomes an item, with no value check.
        for (BMIDatum bmiDatum : bmiData) {
            try {
                String formattedTitle = formatPeriodTitle(bmiDatum.getTime());
                bmiHolders.add(new BmiItem(formattedTitle, bmiDatum));
            } catch (ParseException e) {
                Logger2.logException(e);
            }
        }

        combined.addAll(wh);
        combined.addAll(bh);
        combined.addAll(bfh);
        combined.addAll(bmiHolders);

        return combined;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run again after onPause without an onStop, so the check keeps the fragment
        // from registering twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override public void onStop() {
        super.onStop();
        // While stopped, posted events trigger no refresh; onResume registers again.
        EventBus.getDefault().unregister(this);
    }


    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each view creation queues the weight upload task and records a screen-open event.
        TaskScheduler.schedule(getActivity(), ParamFactory.create("UPLOAD_WEIGHT_TASK"));
        TrackerApplication.getInstance().getAnalytics().track(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, 
                TrackingState.of(getClass(), getClass()));
    }
}
