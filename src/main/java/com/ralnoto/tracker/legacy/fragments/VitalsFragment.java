/*
 * Loads heart-rate and blood-pressure records for the selected period and turns them into items
 * for BasePeriodFragment's summary chart and list. loadVitals starts both requests, zips them, and
 * buildChartData converts the pair. The summary items go to showSummaryData and the list items to
 * refreshData. refresh also shows the list's loading state and schedules the upload tasks. Bus
 * events reload the data while the fragment is registered.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.network3.ApiClient;
import app.scheduling.TaskScheduler;

import analytics.events.ScreenEvent;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.BloodPressureItem;
import com.ralnoto.tracker.legacy.holders.DiastolicHolder;
import com.ralnoto.tracker.legacy.holders.HeartRateItem;
import com.ralnoto.tracker.legacy.holders.HistoryItem;
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult;
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum;
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateHeartRatesEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import de.greenrobot.event.EventBus;
import app.async.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VitalsFragment extends BasePeriodFragment {

    /**
     * Both lists hold the records from the last load; buildChartData writes them inside the zip,
     * before the switch to the main thread.
     */
    private List<BloodPressureDatum> bloodPressureData;
    private List<HeartrateDatum> heartRateData;

    @Override
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    /**
     * Reloads without showing the loading state or scheduling uploads, unlike refresh.
     */
    public void onEventMainThread(UpdateHeartRatesEvent event) {
        loadVitals();
    }

    private Pair<List<HistoryItem>, List<HistoryItem>>
    buildChartData(OptionalValue heartRateResult, OptionalValue bloodPressureResult) {

        List<HistoryItem> summaryItems = new ArrayList<>();
        List<HistoryItem> listItems = new ArrayList<>();

        // A missing result or missing data becomes an empty list, so the loops below simply add
        // nothing.
        HeartratesResult heartRate = (HeartratesResult) heartRateResult.value;
        heartRateData = heartRate == null
                ? new ArrayList<>()
                : CommonUtils.nullToEmptyList(heartRate.getData());

        for (HeartrateDatum heartRateDatum : heartRateData) {
            try {
                // Only records with a resting value become items; a time that cannot be parsed is
                // logged and that record skipped.
                if (heartRateDatum.getResting() != null) {
                    String time = formatPeriodTitle(heartRateDatum.getTime());
                    summaryItems.add(new HeartRateItem(time, heartRateDatum));
                }
            } catch (ParseException e) {
                Logger2.logException(e);
            }
        }
        // The list shows records in reverse order. With heart rates A, B and pressures X, Y, the
        // summary is A, B, Xhigh, Yhigh, Xlow, Ylow and the list is B, A, Yhigh, Xhigh, Ylow,
        // Xlow.
        listItems.addAll(summaryItems);
        Collections.reverse(listItems);

        List<HistoryItem> bpHighItems = new ArrayList<>();
        List<HistoryItem> bpLowItems = new ArrayList<>();

        BloodpressuresResult bloodPressuresResult = (BloodpressuresResult) bloodPressureResult.value;
        bloodPressureData = bloodPressuresResult == null
                ? new ArrayList<>()
                : CommonUtils.nullToEmptyList(bloodPressuresResult.getData());


        for (BloodPressureDatum bloodPressureDatum : bloodPressureData) {
            // Invalid blood-pressure records are skipped entirely.
            if (!bloodPressureDatum.getValid()) {
                continue;
            }
            try {
                String time = formatPeriodTitle(bloodPressureDatum.getTime());
                HistoryItem bpHighItem = new BloodPressureItem(time, bloodPressureDatum);
                HistoryItem bpLowItem = new DiastolicHolder(time, bloodPressureDatum);
                // Each record yields a systolic and a diastolic item that point at each other, so
                // either one can reach its partner.
                bpHighItem.setNext(bpLowItem);
                bpLowItem.setNext(bpHighItem);
                bpHighItems.add(bpHighItem);
                bpLowItems.add(bpLowItem);
            } catch (ParseException e) {
                Logger2.logException(e);
            }
        }

        summaryItems.addAll(bpHighItems);
        summaryItems.addAll(bpLowItems);

        Collections.reverse(bpHighItems);
        listItems.addAll(bpHighItems);

        Collections.reverse(bpLowItems);
        listItems.addAll(bpLowItems);

        return new Pair<>(summaryItems, listItems);
    }

    private void loadVitals() {
        // Each fetch is passed through the matching mark-deletable step before zipping.
        Observable<OptionalValue<HeartratesResult>> heartRates =
                HealthDataService2.getInstance()
                        .fetchHeartRatesDefault(buildQueryParams())
                        .flatMap(HealthDataService2.getInstance()::markHeartRatesDeletable);

        Observable<OptionalValue<BloodpressuresResult>> bloodPressures =
                HealthDataService2.getInstance()
                        .fetchBloodPressuresDefault(buildQueryParams())
                        .flatMap(HealthDataService2.getInstance()::markBloodPressuresDeletable);

        // zip waits for both requests; if either fails, onError runs and no items are shown.
        // subscription and disposables are inherited.
        subscription = Observable
                .zip(heartRates, bloodPressures, this::buildChartData)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<List<HistoryItem>, List<HistoryItem>>>() {
                    private void onRetryClick(@SuppressWarnings("unused") View view) {
                        refresh();
                    }

                    public void onDataLoaded(Pair<List<HistoryItem>, List<HistoryItem>> dataPair) {
                        refreshData(dataPair.second);
                        showSummaryData(dataPair.first);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger2.logException(error);
                        ErrorUtils.handleGenericError(error, getView(), this::onRetryClick);
                        // The list fragment also shows the error, replacing the loading state set
                        // by refresh.
                        getListFragment().showError(error);
                    }

                    @Override
                    public void onNext(Pair<List<HistoryItem>, List<HistoryItem>> dataPair) {
                        onDataLoaded(dataPair);
                    }
                });

        disposables.add(subscription);
    }

    @Override
    protected BaseEntryFragment createDetailFragment() {
        return HealthEntryFragment.newInstance();
    }

    @Override
    protected BaseHealthChartFragment createSummaryFragment() {
        return new ChartDataFragment2();
    }

    @Override
    protected SelectableListFragment createListFragment() {
        return new HealthRecordDeleteFragment();
    }

    /**
     * Both requests share these filters: the period bounds as ISO UTC strings and only records
     * that are not deleted.
     */
    protected Map<String, String> buildQueryParams() {
        Map<String, String> queries = new HashMap<>();
        queries.put("from", DateUtils2.toIsoUtcString(getFromDate()));
        queries.put("before", DateUtils2.toIsoUtcString(getBeforeDate()));
        queries.put("deleted", Boolean.FALSE.toString());

        return queries;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The loading state is set before the load starts, and the upload tasks are scheduled
        // after it.
        getListFragment().showLoading();
        loadVitals();

        TrackerApplication trackerApplication = TrackerApplication.getInstance2();
        TaskScheduler.scheduleAll(trackerApplication,
                ParamFactory.create("UPLOAD_BLOOD_PRESSURE_TASK"),
                ParamFactory.create("UPLOAD_HEART_RATES_TASK")
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            // registerSticky also delivers the latest sticky events of the subscribed types right
            // away, which registering in the other fragments does not do.
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Records a screen-open analytics event with this class as both tracking values.
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                TrackingState.of(getClass(), getClass()));
    }
}
