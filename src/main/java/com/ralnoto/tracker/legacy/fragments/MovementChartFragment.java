/*
 * Charts one movement metric (distance, duration, energy or elevation) for a chosen time period,
 * using the local movements table. A CursorLoader queries rows whose Date falls in the period. The
 * cursor is turned into chart entries named after the metric and mapped into items for the
 * adapter. Alongside this, refresh fetches summaries for the same period from the server and calls
 * reloadData once that stream ends, by completion or error. movementParam is read from the
 * arguments in onCreate and timePeriod in onViewCreated, both before the loader starts, because
 * the loader callbacks and refresh read them; changing the period restarts the loader and
 * refreshes.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import app.activitydetails.ActivityChartMapper;
import app.activitydetails.ActivityDetailsAdapter;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TimePeriod;
import app.network3.ResourceLink;
import app.sync.SummariesSource;

import chart2.ChartDataBuilder;

import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.MovementParam;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.db.DBMovements;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;

import callbacks.TimePeriodListener;

public class MovementChartFragment extends BaseRecyclerFragment implements TimePeriodListener {
   
   /**
    * Set from the arguments in onViewCreated and replaced by onTimePeriodChanged; it is null until
    * then.
    */
   private TimePeriod timePeriod;
   private MovementParam movementParam;
   private ActivityDetailsAdapter adapter;
   private LoaderManager loaderManager;
   /**
    * Only one summaries request is kept, because refresh disposes the previous one before starting
    * another.
    */
   private Disposable subscription;
   
   /**
    * The series name labels the entries read from the cursor. A metric outside the four cases
    * yields an empty name.
    */
   private String getSeriesName() {
      switch(movementParam) {
         case distance:
            return "Distance";
         case duration:
            return "Duration";
         case energy:
            return "Energy";
         case elevation:
            return "Elevation";
         default:
            return "";
      }
   }
   
   /**
    * CUSTOM periods count the days between their own start and end. Every other period uses its
    * fixed day count.
    */
   private int getPeriodDays() {
      switch(timePeriod) {
         case CUSTOM:
            return DateUtils2.daysBetween(timePeriod.getCustomStart(), timePeriod.getCustomEnd());
         default:
            return timePeriod.getDays();
      }
   }
   
   /**
    * Builds "<metric>, <unit>". Distance and elevation take their unit label from UnitConverter,
    * while duration and energy use fixed string resources.
    */
   private String getYAxisLabel() {
      switch(movementParam) {
         case distance:
            return getString(ResourceIds.distance) + ", " + UnitConverter.getUnitLabel(MeasureUnit.DISTANCE);
         case duration:
            return getString(ResourceIds.duration) + ", " + getString(ResourceIds.durationUnit);
         case energy:
            return getString(ResourceIds.energy) + ", " + getString(ResourceIds.energyUnit);
         case elevation:
            return getString(ResourceIds.elevation) + ", " + UnitConverter.getUnitLabel(MeasureUnit.ELEVATION);
         default:
            Logger2.logDebug("Invalid chart Y label");
            return "";
      }
   }
   
   /**
    * Summaries from the server arrive here and are not used. The request matters because
    * reloadData runs after it ends.
    */
   private static void handleSummaries(SummariesResult summaries) {
   }
   
   private LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
      @Override
      public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
         onCursorLoaded(loader, data);
      }
      
      protected void onCursorLoaded(final Loader<Cursor> loader, final Cursor cursor) {
         // A null cursor shows a load-error toast and leaves the existing chart items untouched.
         if(cursor == null) {
            ToastUtils.showToast(getActivity(), ResourceIds.loadError);
         } else {
            showMovements(cursor);
         }
      }
      
      @Override
      public Loader<Cursor> onCreateLoader(int id, Bundle args) {
         // CUSTOM selects rows between its start and end dates, both inclusive. Any other period
         // selects rows from N days ago onward, newest first. For a period whose getDays is 7, the
         // start is the time seven days ago formatted as year-month-day.
         switch(timePeriod) {
            case CUSTOM:
               final long startCustomMillis = timePeriod.getCustomStart();
               final String limStartCustomDate = DateUtils2.formatYmd(new Date(startCustomMillis));
               
               final long endCustomMillis = timePeriod.getCustomEnd();
               final String limEndCustomDate = DateUtils2.formatYmd(new Date(endCustomMillis));
               
               final String[] datesCustom = {limStartCustomDate, limEndCustomDate};
               return new CursorLoader(getActivity(), ContentProvider.createUri(DBMovements.class, null), null, "Date >= ? AND Date <= ?", datesCustom, "Date DESC");
            default:
               // Outside CUSTOM, getPeriodDays returns getDays, so both choices here give the same
               // day count.
               final long startMillis = DateUtils2.getMillisDaysAgo(timePeriod.equals(TimePeriod.TODAY) ? timePeriod.getDays() : getPeriodDays());
               final String[] dates = {DateUtils2.formatYmd(new Date(startMillis))};
               return new CursorLoader(getActivity(), ContentProvider.createUri(DBMovements.class, null), null, "Date >= ?", dates, "Date DESC");
         }
      }
      
      @Override
      public void onLoaderReset(final Loader<Cursor> loader) {
         // do nothing
      }
   };
   
   private void showMovements(final Cursor cursor) {
      final List entries = ChartDataBuilder.readEntriesFromCursor(cursor, getSeriesName());
      final List chartItems = ActivityChartMapper.buildChartData(getResources(), entries, getString(ResourceIds.xAxisLabel), getYAxisLabel(), null,
        timePeriod, movementParam);
      // Replaces every adapter item and redraws the whole list.
      adapter.setItems(chartItems);
      adapter.notifyDataSetChanged();
   }
   
   @Override
   protected RecyclerView.Adapter createAdapter() {
      adapter = new ActivityDetailsAdapter();
      return adapter;
   }
   
   @Override
   public void refresh() {
      // Shows the superclass's empty action before the request starts.
      showEmptyAction();
      
      if(subscription != null) {
         subscription.dispose();
      }
      // The query string is built from the period's own params, and errors are only logged.
      // doAfterTerminate calls reloadData after completion or error, but not when the request is
      // disposed.
      subscription = new SummariesSource(ResourceLink.buildQueryString(timePeriod.toParams()))
        .observe()
        .compose(PaginatedRequests.asyncTransformer())
        .doAfterTerminate(this::reloadData)
        .subscribe(summaries -> handleSummaries((SummariesResult) summaries),
          throwable -> Logger2.logException((Throwable) throwable));
   }
   
   @Override
   public void onTimePeriodChanged(final TimePeriod timePeriod) {
      this.timePeriod = timePeriod;
      // Loader id 0 is restarted so the query for the new period replaces the old cursor.
      loaderManager.restartLoader(0, null, loaderCallbacks);
      refresh();
   }
   
   public static MovementChartFragment newInstance(MovementParam movementParam, TimePeriod timePeriod) {
      final MovementChartFragment fragment = new MovementChartFragment();
      final Bundle args = new Bundle();
      // The metric is stored by enum name and restored with valueOf in onCreate, so the stored
      // name has to match a MovementParam constant.
      args.putString("MOVEMENT_PARAM", movementParam.name());
      args.putSerializable("TIME_PERIOD_KEY", timePeriod);
      fragment.setArguments(args);
      return fragment;
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      movementParam = MovementParam.valueOf(getArguments().getString("MOVEMENT_PARAM"));
   }
   
   @Override
   public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
      setHasOptionsMenu(true);
      return inflater.inflate(MiscResourceIds.fragmentMovementChart, container, false);
   }
   
   @Override
   public void onDestroy() {
      if(subscription != null) {
         subscription.dispose();
      }
      super.onDestroy();
   }
   
   /**
    * The EventBus calls this while the fragment is registered, from onResume until onStop.
    */
   public void onEventMainThread(final RefreshEvent event) {
      refresh();
   }
   
   @Override
   public void onResume() {
      super.onResume();
      
      // The isRegistered check avoids registering twice if onResume runs again without an onStop
      // in between.
      if(!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
         de.greenrobot.event.EventBus.getDefault().register(this);
      }
   }
   
   @Override
   public void onStop() {
      super.onStop();
      
      de.greenrobot.event.EventBus.getDefault().unregister(this);
   }
   
   
   @Override
   public void onViewCreated(final View view, final Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      
      // Item animations are turned off, so the full replacement in showMovements redraws without
      // animating.
      getRecyclerView().setItemAnimator(null);
      getRecyclerView().setNestedScrollingEnabled(false);
      
      // Has to be set before initLoader, because onCreateLoader switches on it.
      timePeriod = (TimePeriod) getArguments().getSerializable("TIME_PERIOD_KEY");
      
      loaderManager = getLoaderManager();
      loaderManager.initLoader(0, null, loaderCallbacks);
      
      refresh();
   }
   
}
