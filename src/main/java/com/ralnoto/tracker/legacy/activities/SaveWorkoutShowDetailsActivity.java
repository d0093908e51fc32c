/*
 * Shows a read-only list of label and value rows for one saved workout, whose id arrives as an
 * intent extra. onCreate sets up the theme, the toolbar and a vertical RecyclerView with an empty
 * PairAdapter, then calls loadWorkoutDetails. That method looks up the workout and the current
 * catalog activity and starts an Rx pipeline. The pipeline converts the workout to a UserMove and
 * stores an averaged heart rate on the io scheduler. fillDetailRows then builds the rows on the
 * main thread and hands them to the adapter in one call. The subscription is kept in a field so
 * onDestroy can dispose it.
 */
package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PairAdapter;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.screens2.BaseActivity;
import app.workout.WorkoutHelper;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.holders.DetailItem;
import com.ralnoto.tracker.legacy.model.beans.HeartRateTimeseries;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import io.reactivex.Observable;
import app.async.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SaveWorkoutShowDetailsActivity extends BaseActivity {
    /**
     * Set only when loadWorkoutDetails gets as far as subscribing; it stays null when the workout
     * or the current activity is missing.
     */
    private Disposable workoutDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        setContentView(MiscResourceIds.activity_save_workout_show_details);

        Toolbar toolbar = findViewById(ResourceIds2.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
        }
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        final RecyclerView details = findViewById(ResourceIds2.rv_workout_details);
        details.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false);
        details.setLayoutManager(layoutManager);
        // The adapter is attached while still empty; its rows are added later by fillDetailRows
        // once the background pipeline finishes, so the list first shows blank.
        final PairAdapter detailsAdapter = new PairAdapter();
        loadWorkoutDetails(detailsAdapter);
        details.setAdapter(detailsAdapter);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early returns in loadWorkoutDetails, which never create a
        // subscription.
        if (workoutDisposable != null) {
            workoutDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Returns without adding any rows when the workout or the current catalog activity cannot be
     * found, so the screen then shows an empty list and no progress dialog. Otherwise it captures
     * everything fillDetailRows needs in effectively final locals.
     */
    private void loadWorkoutDetails(final PairAdapter detailsAdapter) {
        final List<DetailItem> detailItems = new ArrayList<>();

        List<String> selectedMetrics;

        // A missing extra gives -1, which is looked up as the id string "-1".
        final long workoutId = getIntent().getLongExtra("workout_id_bundle_key", -1L);
        Workout workout = WorkoutHelper.findById(String.valueOf(workoutId));
        if (workout == null) {
            return;
        }

        String activityKey;
        CatalogActivity catalogActivity = null;
        try {
            catalogActivity = DataRepository.getCurrentActivity();
        } catch (DataRepository.NoActivitiesException e) {
            Logger2.logException(e);
        }

        if (catalogActivity == null) {
            return;
        }

        // The activity's workout values pick which optional rows appear. A null or empty array
        // becomes an empty list, which leaves only the heart-rate and energy rows.
        final String[] userSelectedMetrics = catalogActivity.getWorkoutValues();
        activityKey = catalogActivity.getKey();

        if (userSelectedMetrics != null && userSelectedMetrics.length != 0) {
            selectedMetrics = Arrays.asList(userSelectedMetrics);
        } else {
            selectedMetrics = Collections.emptyList();
        }
        // Final copies let the subscribe lambda capture the key and metric list.
        final String finalActivityKey = activityKey;
        final List<String> finalSelectedMetrics = selectedMetrics;
        // The move conversion and heart-rate averaging run on the io scheduler, and the rows are
        // filled on the main thread. The progress dialog is shown on subscribe and hidden after
        // success, an error or disposal at destroy.
        workoutDisposable = Observable.just(workout)
                .map(WorkoutHelper::toUserMove)
                .map(this::applyAverageHeartRate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showLoading)
                .doFinally(SaveWorkoutShowDetailsActivity::hideLoading)
                .subscribe(userMove -> fillDetailRows(finalActivityKey, finalSelectedMetrics, workout,
                        detailItems, detailsAdapter, (UserMove) userMove), Logger2::logException);
    }

    /**
     * Runs on the main thread with the converted move. Rows are added in a fixed order: distance
     * and average speed, ascent, descent, then average heart rate and energy. The route-only rows
     * appear only for a route activity whose selected metrics name them, matched against the
     * CockpitMetric enum names.
     */
    private void fillDetailRows(final String finalActivityKey, final List<String> finalSelectedMetrics,
                                final Workout workout, final List<DetailItem> detailItems, final PairAdapter detailsAdapter,
                                final UserMove userMove) {
        try {
            // A NotFoundException here is logged and skips only the route rows. The heart-rate and
            // energy rows below are still added.
            if (DataRepository.hasRouteActivity(finalActivityKey)) {
                if (finalSelectedMetrics.contains(AppPreferences.CockpitMetric.distance.name())) {
                    final double distance = CommonUtils.doubleOrDefault(workout != null ?
                            workout.getDistance().doubleValue() : 0.0, 0.0);
                    detailItems.add(new DetailItem(getString(ResourceIds.distance),
                            MeasureFormatter.formatDistanceWithUnit(distance)));

                    final double avgSpeed = UnitConverter.feetToYards(
                            CommonUtils.doubleOrDefault(userMove.getSpeed(), 0.0));
                    detailItems.add(new DetailItem(getString(ResourceIds.avg_speed),
                            MeasureFormatter.formatSpeed(avgSpeed)));

                }
                if (finalSelectedMetrics.contains(AppPreferences.CockpitMetric.ascent.name())) {
                    final double ascent = CommonUtils.doubleOrDefault(userMove.getAscent(), 0.0);
                    detailItems.add(new DetailItem(getString(ResourceIds.ascent),
                            MeasureFormatter.formatHoursMinutes(ascent, getResources())));
                }

                if (finalSelectedMetrics.contains(AppPreferences.CockpitMetric.descent.name())) {
                    final double descent = CommonUtils.doubleOrDefault(userMove.getDescent(), 0.0);
                    detailItems.add(new DetailItem(getString(ResourceIds.descent),
                            MeasureFormatter.formatHoursMinutes(descent, getResources())));
                }
            }
        } catch (DataRepository.NotFoundException e) {
            Logger2.logException(e);
        }

        int defaultHeartRate = 0;
        // CommonUtils.intOrDefault chooses between the workout's stored average heart rate and the
        // average computed from the move's heart-rate series.
        final int userHeartRate = CommonUtils.intOrDefault(workout != null ? workout.getAverageHeartRate().intValue() : defaultHeartRate,
                calculateAverageHeartRate(userMove));
        // A heart rate of 0 or less is shown as "- " followed by the unit string; for example, 0
        // gives a dash instead of "0".
        detailItems.add(new DetailItem(getString(ResourceIds.avg_heart_rate),
                (userHeartRate > 0 ? userHeartRate + " " : "- ")
                        + getString(ResourceIds.heart_rate_unit)));

        double energy = CommonUtils.doubleOrDefault(userMove.getEnergy(), 0.0);
        detailItems.add(new DetailItem(getString(ResourceIds.energy),
                MeasureFormatter.formatAmount(energy, getResources())));


        // All rows reach the adapter in a single addItems call after the list is fully built.
        detailsAdapter.addItems(detailItems);
    }

    /**
     * Static and without arguments, so it fits doFinally, which dismisses the dialog after
     * success, error or disposal.
     */
    private static void hideLoading() {
        DialogHelper.getInstance().dismissProgress();
    }

    /**
     * The Disposable parameter is unused; it exists so the method fits doOnSubscribe.
     */
    private void showLoading(final Disposable disposable) {
        DialogHelper.getInstance().showProgressIfNeeded(this);
    }

    /**
     * Runs inside the io-scheduled map, so the series average is stored on the move before the
     * main thread reads it.
     */
    private UserMove applyAverageHeartRate(UserMove userMove) {
        userMove.setHeartRate(calculateAverageHeartRate(userMove));
        return userMove;
    }

    /**
     * Integer average of the series' bpm values, with the remainder dropped. For example, 70, 71
     * and 73 give 214 / 3 = 71. A null or empty series returns 0, which also keeps the division
     * from seeing a zero size.
     */
    private int calculateAverageHeartRate(UserMove userMove) {
        List<HeartRateTimeseries> heartRateSeries = WorkoutHelper.toHeartRateSeries(userMove);
        int avgHeartRate = 0;
        if (!CommonUtils.isNullOrEmptyCollection(heartRateSeries)) {
            int hearRate = 0;
            for (HeartRateTimeseries timeseries : heartRateSeries) {
                hearRate += timeseries.getBpm();
            }
            avgHeartRate = hearRate / heartRateSeries.size();
        }
        return avgHeartRate;
    }

}
