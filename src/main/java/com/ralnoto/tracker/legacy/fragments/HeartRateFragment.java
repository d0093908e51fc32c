/*
 * Fragment that shows live heart-rate data for the current workout, along with speed and ascent
 * series passed in by the caller. onCreate starts a CursorLoader over HeartrateTimeseries rows
 * whose Workout column matches the current workout id, and onCreateView finds or creates the
 * WorkoutChartsFragment that draws the series. Each loaded cursor sets the activity header to the
 * last BPM value. The rows the chart does not yet hold are then read on the computation scheduler
 * and appended on the main thread while the chart is visible. Subscriptions are held in
 * disposables and cleared with the view.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.holders.ListPair;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.utils.CursorObservables;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.ChartType;

import java.util.ArrayList;
import java.util.List;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.StringResourceIds;
import app.core.TrackerApplication;

import io.reactivex.observers.DisposableObserver;

public class HeartRateFragment extends Fragment {

  /**
   * Found by tag or created in onCreateView and null until then, so every use checks it.
   */
  private WorkoutChartsFragment chartFragment;

  /**
   * Cleared but not disposed in onDestroyView, so the same container keeps serving later views of
   * this fragment.
   */
  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  private final LoaderManager.LoaderCallbacks loaderCallbacks =
      new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {

          // Read again each time a loader is created, so the query follows whichever workout is
          // current.
          long liveUserId = TrackerApplication.getInstance2().getSettings().getCurrentWorkoutId();

          // Clearing the heart-rate series before a new query makes the skip count in handleCursor
          // start from zero.
          if (chartFragment != null) {
            chartFragment.clearData(ChartType.HEART_RATE);
          }
          return new CursorLoader(
              getActivity(),
              ContentProvider.createUri(HeartrateTimeseries.class, null), // Table to query
              null,
              "Workout = ?",
              new String[] {String.valueOf(liveUserId)},
              null // Sort order
              );
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
          handleCursor(loader, (Cursor) data);
        }

        public void handleCursor(Loader loader, Cursor cursor) {
          // A null cursor is treated as a failed load: only a toast is shown.
          if (cursor == null) {
            ToastUtils.showToast(getActivity(), StringResourceIds.heartrate_loading_error);
            return;
          }

          // Empty cursors are ignored; the host activity must be a WorkoutCockpitActivity for the
          // cast to succeed.
          if (cursor.getCount() != 0) {
            WorkoutCockpitActivity activity = (WorkoutCockpitActivity) getActivity();
            if (activity != null) {
              // Update header with last value
              CommonUtils.applyToValue(
                  activity.createFragment().getHeaderFragment(),
                  (given) -> {
                    applyLastHeartrate(cursor, (TrackHeaderFragment) given);
                  });
              // Update chart from latest received point
              if (chartFragment != null) {
                // The header update above moved the cursor to its last row, so it is placed again
                // here. Example: if the chart holds 40 points and the cursor has 45 rows,
                // moveToPosition(40) puts it on the 41st row, the first one the chart lacks.
                int skipFrom = chartFragment.countData(ChartType.HEART_RATE);
                // skip the points the chart already shows
                cursor.moveToPosition(skipFrom);

                io.reactivex.disposables.Disposable cursorDisposable =
                    (io.reactivex.disposables.Disposable)
                        CursorObservables.fromCursor(cursor)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                            .observeOn(app.async.AndroidSchedulers.mainThread())
                            .subscribeWith(
                                new DisposableObserver() {
                                  @Override
                                  public void onNext(Object points) {
                                    handlePoints((List) points);
                                  }

                                  public void handlePoints(List points) {
                                    List<ChartDataPoint> unwrapList = new ArrayList<>();
                                    // Items arrive as OptionalValue wrappers; each value field is
                                    // taken as a ChartDataPoint.
                                    for (OptionalValue optional : (List<OptionalValue>) points) {
                                      unwrapList.add((ChartDataPoint) optional.value);
                                    }
                                    // Points that arrive while the chart is hidden are dropped
                                    // rather than queued.
                                    if (chartFragment != null && chartFragment.isVisible()) {
                                      showChart(unwrapList);
                                    }
                                  }

                                  @Override
                                  public void onError(Throwable e) {
                                    Logger2.logException(new Exception(e));
                                  }

                                  @Override
                                  public void onComplete() {}
                                });
                disposables.add(cursorDisposable);
              }
            }
          }
        }

        @Override
        public void onLoaderReset(Loader loader) {
          if (chartFragment != null) {
            chartFragment.clearData(ChartType.HEART_RATE);
          }
        }
      };

  private void setChartData(ChartType type, List set) {
    CommonUtils.applyToValue(set, (given) -> applyChartData(type, (List) given));
  }

  /**
   * Replaces rather than appends: the series is cleared before the new set is added.
   */
  private void applyChartData(ChartType type, List set) {
    if (chartFragment != null) {
      chartFragment.clearData(type);
      chartFragment.setData(type, set);
    }
  }

  /**
   * The count is taken before appending; from the second batch on (non-zero count), the visible
   * range is capped through applyMaxVisibleRange(5000).
   */
  private void showChart(List newData) {
    if (chartFragment != null) {
      int skipFrom = chartFragment.countData(ChartType.HEART_RATE);

      chartFragment.addData(ChartType.HEART_RATE, newData);

      if (skipFrom != 0) {
        // update max zoom
        chartFragment.applyMaxVisibleRange(5000);
      }
    }
  }

  /**
   * A workout id of -1 starts no loader; 1100 identifies this loader in the activity's
   * LoaderManager, so a repeat call reuses the existing loader.
   */
  public void startHeartRateLoader() {
    Long userId = TrackerApplication.getInstance2().getSettings().getCurrentWorkoutId();
    if (-1L != userId) {
      getActivity()
          .getSupportLoaderManager()
          .initLoader(1100, null, loaderCallbacks);
    }
  }

  public void showSpeedAndAscent(ListPair result) {
    setChartData(ChartType.SPEED, result.getFirst());
    setChartData(ChartType.ASCENT, result.getSecond());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Started before the view exists; if chartFragment is still null when a cursor arrives, only
    // the header is updated.
    startHeartRateLoader();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    final View rootView = inflater.inflate(MiscResourceIds.fragment_heartrate, container, false);
    setHasOptionsMenu(false);

    getActivity().invalidateOptionsMenu();

    final String fragmentTag = WorkoutChartsFragment.class.getSimpleName();
    // Looked up by tag, so a recreated view reuses the existing chart instead of adding a second
    // one.
    chartFragment = (WorkoutChartsFragment) getFragmentManager().findFragmentByTag(fragmentTag);
    // setup chart fragment if needed
    if (chartFragment == null) {
      // Speed and ascent stay on unless the activity has no route or the settings hide them; an
      // exception while checking keeps the default.
      boolean showSpeedAndAscent = true;
      try {
        String activityId = TrackerApplication.getInstance2().getSettings().getActivityId();
        if (!DataRepository.hasRouteActivity(activityId)
            || TrackerApplication.getInstance2().getSettings().hidesSpeedAndAscent(activityId)) {
          showSpeedAndAscent = false;
        }
      } catch (Exception e) {
        Logger2.logException(e);
      }

      chartFragment =
          WorkoutChartsFragment.newInstance(
              false,
              showSpeedAndAscent);

      FragmentTransactions.commitSafely(
          getFragmentManager()
              .beginTransaction()
              .replace(ResourceIds2.heartrateChart, chartFragment, fragmentTag));
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    disposables.clear();
    super.onDestroyView();
  }

  /**
   * Moves to the last row and reads its BPM column, so the header shows the newest reading.
   */
  private static void applyLastHeartrate(Cursor cursor, TrackHeaderFragment given) {
    cursor.moveToLast();
    final int lastBpm = cursor.getInt(cursor.getColumnIndex("BPM"));
    ((TrackHeaderFragment) given).updateHeartrate(lastBpm);
  }
}
