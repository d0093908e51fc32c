/*
 * Reads stored blood work rows for the selected period through a CursorLoader and turns each row
 * into one list item per marker it holds; refreshData then receives those items. refresh schedules
 * an upload task, starts a network sync through BloodworkSync and reloads from the database at
 * once. RefreshEvent and UpdateBloodworksEvent also trigger a reload while the fragment is
 * registered on the EventBus, between onStart and onStop. The date bounds come from
 * buildQueryParams, which feeds both the sync and the loader's selection, so both cover the same
 * period.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.core.TrackerApplication;

import app.scheduling.TaskScheduler;

import app.factory.ParamFactory;

import app.sync.BloodworkSync;

import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.A1cItem;
import com.ralnoto.tracker.legacy.holders.FastingGlucoseItem;
import com.ralnoto.tracker.legacy.holders.HdlItem;
import com.ralnoto.tracker.legacy.holders.LdlHolder;
import com.ralnoto.tracker.legacy.holders.TglHolder;
import com.ralnoto.tracker.legacy.holders.TscItem;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.model.db.DBBloodwork;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateBloodworksEvent;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.events.ScreenEvent;

/**
 * Displays blood work entries from the local database as table and as chart.
 */

public class BloodworkListFragment extends BasePeriodFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The running sync. refresh disposes it before starting another, and onDestroyView disposes
     * it.
     */
    private Disposable bloodworkSubscription;

    @Override
    public void onEventMainThread(RefreshEvent event) {
        reloadData();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateBloodworksEvent event) {
        reloadData();
    }

    /**
     * The sync's emitted value is not needed here; this only gives the success callback a target.
     */
    private static void ignoreResult(Unit v) {
    }

    /**
     * restartLoader with the same fixed id discards the earlier load and calls onCreateLoader
     * again, so a changed period produces a new query. The list shows loading until onLoadFinished
     * binds the cursor.
     */
    private void reloadData() {
        getListFragment().showLoading();

        getLoaderManager().restartLoader(52609, null, this);
    }

    @Override
    protected BaseEntryFragment createDetailFragment() {
        return BloodworkFragment.newInstance();
    }


    @Override
    protected BaseHealthChartFragment createSummaryFragment() {
        return new ChartDataFragment();
    }

    @Override
    protected SelectableListFragment createListFragment() {
        return new DeleteBloodworkFragment();
    }

    /**
     * Period bounds are formatted as ISO UTC strings. The loader uses only "from" and "before";
     * the sync receives all three entries.
     */
    protected Map buildQueryParams() {
        Map params = new HashMap();

        params.put("from", DateUtils2.toIsoUtcString(getFromDate()));
        params.put("before", DateUtils2.toIsoUtcString(getBeforeDate()));
        params.put("deleted", Boolean.TRUE.toString());

        return params;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        bindCursor(data);
    }

    /**
     * Column indexes are resolved once, before the loop. In each row, every marker above zero
     * becomes its own item with the row's formatted time. For example, a row with Tsc 180, Hdl 0
     * and Ldl 110 yields one TscItem and one LdlHolder and no HdlItem. Items are grouped by marker
     * in the order TSC, HDL, LDL, TGL, FBG, A1C, and each group keeps the cursor's newest-first
     * order. A null or empty cursor yields an empty list.
     */
    public void bindCursor(Cursor data) {
        List values = new ArrayList();

        List allTsc = new ArrayList();
        List allHdl = new ArrayList();
        List allLdl = new ArrayList();
        List allTgl = new ArrayList();
        List allFbg = new ArrayList();
        List allA1c = new ArrayList();

        if (data != null && data.moveToFirst()) {
            int idIdx = data.getColumnIndex("_id");

            int fbgIdx = data.getColumnIndex("Fbg");
            int hdlIdx = data.getColumnIndex("Hdl");
            int ldlIdx = data.getColumnIndex("Ldl");

            int tglIdx = data.getColumnIndex("Tgl");
            int scIdx = data.getColumnIndex("Tsc");
            int a1cIdx = data.getColumnIndex("A1c");

            int timeIdx = data.getColumnIndex("Time");
            int deletableIdx = data.getColumnIndex("Deletable");
            int sourceIdx = data.getColumnIndex("Source");

            do {
                try {
                    String time = formatPeriodTitle(data.getString(timeIdx));

                    // One builder per row, never reset between markers, so each later build comes
                    // from a builder that already has the row's earlier markers set.
                    BloodworkDatum.DatumBuilder builder = new BloodworkDatum.DatumBuilder();
                    builder.time(data.getString(timeIdx));
                    builder.deletable(data.getInt(deletableIdx) != 0);
                    builder.id(data.getString(idIdx));
                    // A null Source column is shown as the app's own title.
                    builder.source(data.getString(sourceIdx) == null ? AppUtils.getAppTitle() : data.getString(sourceIdx));

                    double fbg = data.getDouble(fbgIdx);

                    double hdl = data.getDouble(hdlIdx);
                    double ldl = data.getDouble(ldlIdx);

                    double tgl = data.getDouble(tglIdx);
                    double sc = data.getDouble(scIdx);
                    double a1c = data.getDouble(a1cIdx);

                    if (sc > 0) {
                        builder.tsc(sc);

                        BloodworkDatum test = builder.build();

                        allTsc.add(new TscItem(time, test));
                    }

                    if (hdl > 0) {
                        builder.hdl(hdl);

                        BloodworkDatum test = builder.build();

                        allHdl.add(new HdlItem(time, test));
                    }

                    if (ldl > 0) {
                        builder.ldl(ldl);

                        BloodworkDatum test = builder.build();

                        allLdl.add(new LdlHolder(time, test));
                    }

                    if (tgl > 0) {
                        builder.tgl(tgl);

                        BloodworkDatum test = builder.build();

                        allTgl.add(new TglHolder(time, test));
                    }

                    if (fbg > 0) {
                        builder.fbg(fbg);

                        BloodworkDatum test = builder.build();

                        allFbg.add(new FastingGlucoseItem(time, test));
                    }

                    if (a1c > 0) {
                        builder.a1c(a1c);

                        BloodworkDatum test = builder.build();

                        allA1c.add(new A1cItem(time, test));
                    }
                } catch (Exception ex) {
                    // A row that throws is logged and skipped. Here continue jumps to the
                    // do-while's moveToNext condition, so the loop goes on with the next row.
                    Logger2.logException(ex);
                    continue;
                }
            } while (data.moveToNext());
        }
        values.addAll(allTsc);
        values.addAll(allHdl);
        values.addAll(allLdl);
        values.addAll(allTgl);
        values.addAll(allFbg);
        values.addAll(allA1c);

        refreshData(values);
    }

    /**
     * The upload task is scheduled and the sync started without waiting for either; reloadData
     * shows what is stored locally right away. Sync failures are only logged.
     */
    @Override
    public void refresh() {
        super.refresh();

        TaskScheduler.schedule(getContext(), ParamFactory.create("UPLOAD_BLOOD_WORKS_TASK"));

        // Disposing the earlier sync keeps at most one running.
        if (bloodworkSubscription != null) {
            bloodworkSubscription.dispose();
        }

        bloodworkSubscription = new BloodworkSync(buildQueryParams(), true).sync()
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(result -> ignoreResult((Unit) result),
                        error -> Logger2.logException((Throwable) error));

        reloadData();
    }

    /**
     * Queries the DBBloodwork table for rows whose Time lies within the period, with both bounds
     * inclusive, that are not deleted and are valid, newest first. The projection lists the
     * columns bindCursor reads, plus SelfHref.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getContext());

        loader.setUri(ContentProvider.createUri(DBBloodwork.class, null));

        String where = "";

        Map queryParams = buildQueryParams();

        where = where + "datetime(Time) >= datetime('" + queryParams.get("from") + "')" + " AND "
                + "datetime(Time) <= datetime('" + queryParams.get("before") + "')" + " AND "
                + "Deleted = 0" + " AND "
                + "Valid = 1";

        loader.setSelection(where);
        loader.setProjection(new String[]{"_id", "A1c", "Ldl", "Hdl", "Tgl", "Tsc", "Fbg", "Time", "SelfHref", "Deletable", "Source"});

        loader.setSortOrder("Time DESC");

        return loader;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending sync together with the view.
        if (bloodworkSubscription != null) {
            bloodworkSubscription.dispose();
        }

        super.onDestroyView();
    }

    /**
     * Nothing from the cursor is kept, since bindCursor reads its values into new items.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }


    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice; onStop unregisters.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Logs a screen-open analytics event, with this class in both fields of the tracking
        // state.
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(getClass(), getClass()));
    }
}
