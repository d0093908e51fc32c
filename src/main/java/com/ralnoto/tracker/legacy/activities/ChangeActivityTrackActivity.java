/*
 * Lets the user pick which activity type to track from the activity catalog in the local database,
 * with a name search in the toolbar. Two loaders feed one handler: the full-catalog loader,
 * ordered by name, and the search loader, which filters names with LIKE. onCreateLoader sets the
 * adapter's showDefaultActivities flag, and refreshCursor uses it to either build a combined
 * cursor (selected keys, then recent and default suggestions, then the whole catalog) or hand the
 * search cursor straight to the adapter. An empty full load schedules a catalog sync when online;
 * the SyncCatalogActivitiesEvent that EventBus delivers while the screen is resumed restarts the
 * full load.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.events.SyncCatalogActivitiesEvent;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.adapters.ActivityListAdapter;
import app.decoration.ContextItemDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.DrawableIds;
import app.core.TrackerApplication;
import app.factory.ParamFactory;
import app.scheduling.TaskScheduler;
import app.screens2.BaseActivity;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class ChangeActivityTrackActivity extends BaseActivity
    implements SearchView.OnQueryTextListener, ActivityListAdapter.ItemListener {

    /**
     * Both ids are distinct values; onCreateLoader throws for any other id.
     */
    private static final int LOAD_ACTIVITIES_LOADER_ID = 586974;
    private static final int SEARCH_ACTIVITIES_LOADER_ID = 586975;
    /**
     * onQueryTextChange writes the same literal key that the search loader reads through this
     * constant, so the two must stay equal.
     */
    private static final String QUERY_KEY = "QUERY";

    /**
     * Holds the last non-empty loader cursor; refreshCursor does nothing while it is null, and an
     * empty result resets it to null.
     */
    private Cursor cursor;

    private ActivityListAdapter adapter;

    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Suggestion keys in priority order; addRecentActivities prepends recently used activities and
     * removes duplicates in place, and the list lives for the life of the activity.
     */
    private List defaultKeys = new ArrayList<>(Arrays.asList(new String[] {"walking", "running", "cycling", "gym",
        "mountain_biking"}));
    /**
     * Keys placed first in the default list; refreshCursor returns early while this is null, so
     * onCreate sets it before the first load.
     */
    private List selectedKeys;

    private LoaderManager loaderManager;

    /**
     * Cleared and then disposed in onStop.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private void showCursorOnUi(final Cursor cursor) {
        // runOnUiThread runs the swap at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(() -> applyCursor(cursor));
    }

    // Tops the suggestions up to five with recently used and default activities.
    private void addRecentActivities(List addedActivities, MatrixCursor matrixCursor) {

        // One row per activity with its latest workout time, newest first, capped at five.
        List<Workout> workouts = new Select("_id", "Activity", "MAX(Time) AS Time")
            .from(Workout.class)
            .groupBy("Activity")
            .orderBy("Time DESC")
            .limit(5)
            .execute();

        if (workouts != null) {
            // Example: recent [running, yoga] gives [running, yoga, walking, running, cycling,
            // gym, mountain_biking]; the LinkedHashSet keeps the first occurrence in order, giving
            // [running, yoga, walking, cycling, gym, mountain_biking].
            defaultKeys.addAll(
                0,
                CollectionUtils.mapCollection(workouts, item -> (((Workout) item).getActivity()))
            );
            LinkedHashSet<String> hashSet = new LinkedHashSet<>(defaultKeys);
            defaultKeys = new ArrayList<>(hashSet);
        }

        // The list always keeps the five distinct default keys, so get(i) for i below five stays
        // in range.
        for (int i = 0; i < 5; i++) {
            String defaultKey = (String) defaultKeys.get(i);

            // Blank keys are skipped, and so is any key that addedActivities already contains.
            if (!CommonUtils.isNullOrEmptyText(defaultKey) &&
                !addedActivities.contains(defaultKey)) {
                CatalogActivity catalogActivity = new Select()
                    .distinct()
                    .from(CatalogActivity.class)
                    .where("Key = ?", defaultKey)
                    .executeSingle();

                if (catalogActivity != null) {
                    // Row values follow the column order of the MatrixCursor built in
                    // refreshCursor; Phrase repeats the name, and Valid is always "true".
                    matrixCursor.addRow(new String[] {
                        "", // ID
                        catalogActivity.getIcon(),
                        catalogActivity.getKey(),
                        "", // KIND
                        "", // MODIFICATION_TIME
                        catalogActivity.getName(),
                        String.valueOf(catalogActivity.getNormpower()),
                        catalogActivity.getName(),
                        "true"
                    });

                    addedActivities.add(catalogActivity.getName());
                } else {
                    // A key with no catalog entry adds nothing and skips the size check.
                    continue;
                }
                int size = addedActivities.size();
                // The count includes the selected rows added by refreshCursor; it is only called
                // below five and grows by one per row, so the loop stops exactly at five.
                if (size == 5) {
                    break;
                }
            }
        }
    }

    private void onNavigateClick(View view) {
        onBackPressed();
    }

    private void applyCursor(Cursor cursor) {
        adapter.setCursor(cursor);
    }

    /**
     * Runs after a non-empty load; in default mode it puts suggestion rows ahead of the catalog,
     * in search mode it shows the loader cursor as is.
     */
    private void refreshCursor() {
        if (cursor == null || selectedKeys == null) {
            return;
        }
        // handleCursor only calls this for a non-empty cursor, so any empty view left from an
        // earlier result is hidden.
        emptyView.setVisibility(View.GONE);
        List addedActivities = new ArrayList();
        if (adapter.showDefaultActivities) {
            // Column names mirror the catalog table's, so the adapter reads suggestion and catalog
            // rows the same way.
            MatrixCursor matrixCursor = new MatrixCursor(new String[] {
                "_id",
                "Icon",
                "Key",
                "Kind",
                "ModificationTime",
                "Name",
                "Normpower",
                "Phrase",
                "Valid"
            });

            for (Object selectedKey : selectedKeys) {
                CatalogActivity catalogActivity = new Select()
                    .distinct()
                    .from(CatalogActivity.class)
                    .where("Key = ?", selectedKey)
                    .executeSingle();

                if (catalogActivity != null) {
                    matrixCursor.addRow(new String[] {
                        "", // ID
                        catalogActivity.getIcon(),
                        catalogActivity.getKey(),
                        "", // KIND
                        "", // MODIFICATION_TIME
                        catalogActivity.getName(),
                        String.valueOf(catalogActivity.getNormpower()),
                        catalogActivity.getName(),
                        "true"
                    });

                    addedActivities.add(catalogActivity.getName());
                }
            }

            // Fewer than five selected rows are topped up from recent and default activities.
            if (addedActivities.size() < 5) {
                addRecentActivities(addedActivities, matrixCursor);
            }

            // Every catalog row follows the suggestions in the loader's name order; the loop
            // starts with moveToFirst, so the same cursor can be walked again on a later refresh.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                matrixCursor.addRow(new String[] {
                    "", // ID
                    cursor.getString(cursor.getColumnIndexOrThrow("Icon")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Key")),
                    "", // KIND
                    "", // MODIFICATION_TIME
                    cursor.getString(cursor.getColumnIndexOrThrow("Name")),
                    String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow(
                        "Normpower"))),
                    cursor.getString(cursor.getColumnIndexOrThrow("Name")),
                    "true"
                });
            }
            showCursorOnUi(matrixCursor);
        } else {
            showCursorOnUi(cursor);
        }
    }

    public static void start(Context context, TrackingState trackingState) {
        // Does nothing while a tracking session is running, so the activity type cannot be changed
        // mid-session.
        if (TrackService.isRunning()) {
            return;
        }

        // Uses the launch helper of the BaseActivity in this package, not the app.screens2
        // superclass.
        com.ralnoto.tracker.legacy.activities.BaseActivity.launchActivityWithState(context, ChangeActivityTrackActivity.class,
            trackingState);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A workout sync is scheduled on every creation.
        TaskScheduler.schedule(this, ParamFactory.create("SYNC_WORKOUTS_TASK"));
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        selectedKeys = new ArrayList();
        adapter = new ActivityListAdapter(this, null);
        // Set before the first load; onCreateLoader sets it again for each loader it creates.
        adapter.showDefaultActivities = true;
        setContentView(MiscResourceIds.activity_change_activity_track);
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        toolbar.setTitle(getString(ResourceIds.choose_activity_title));
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(DrawableIds.ic_home_as_up);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onNavigateClick(view));
        emptyView = (TextView) findViewById(ResourceIds2.empty_view);
        progressBar = (ProgressBar) findViewById(ResourceIds2.progress_bar);
        RecyclerView recyclerView = (RecyclerView) findViewById(ResourceIds2.recycler_view);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ContextItemDecoration(this));
        // The sticky header decoration takes its headers from the adapter.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        LoaderManager supportLoaderManager = getSupportLoaderManager();
        loaderManager = supportLoaderManager;
        // initLoader reuses an existing loader with this id across configuration changes instead
        // of querying again.
        supportLoaderManager.initLoader(LOAD_ACTIVITIES_LOADER_ID, null, loaderCallbacks);
        TrackingState trackingState = (TrackingState) Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (trackingState != null) {
            TrackerApplication.getInstance2().getAnalytics()
                .trackUserAction(UserActionEvent.TRACK_VIEW_NAVIGATION_ITEM_CLICKED, trackingState);
        }
        TrackerApplication.getInstance2().getAnalytics()
            .trackScreen(ScreenEvent.TRACK_CHOOSE_ACTIVITY_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.track_screen_name)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called by EventBus on the main thread after a catalog sync; restarting the full load sets
     * showDefaultActivities back to true, even in the middle of a search.
     */
    public void onEventMainThread(SyncCatalogActivitiesEvent syncCatalogActivitiesEvent) {
        loaderManager.restartLoader(LOAD_ACTIVITIES_LOADER_ID, null, loaderCallbacks);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so sync events arrive only while the screen is
        // in the foreground.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only search is shown from the shared search menu; the other two items are hidden.
        menu.findItem(ResourceIds2.action_secondary).setVisible(false);
        menu.findItem(ResourceIds2.action_refresh).setVisible(false);
        menu.findItem(ResourceIds2.action_search).setVisible(true);
        SearchManager searchManager =
            (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
            (SearchView) (menu.findItem(ResourceIds2.action_search)).getActionView();
        // Search configuration comes from this activity's searchable metadata via SearchManager.
        searchView
            .setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke restarts the search loader; empty text gives the pattern "%%", which
        // matches every name.
        Bundle bundle = new Bundle();
        bundle.putCharSequence("QUERY", newText);
        loaderManager
            .restartLoader(SEARCH_ACTIVITIES_LOADER_ID, bundle, loaderCallbacks);
        // Returning false leaves SearchView's own default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting runs the same search as typing.
        onQueryTextChange(query);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registerSticky also delivers the most recent sticky event, so a sync that finished while
        // paused still restarts the load; the isRegistered check prevents registering twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        disposables.clear();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    private LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        // Schedules the achievements and activities catalog syncs together.
        private void scheduleCatalogSync() {
            TaskScheduler.scheduleAll(
                ChangeActivityTrackActivity.this,
                ParamFactory.create("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                ParamFactory.create("SYNC_CATALOG_ACTIVITIES_TASK"));
        }

        public void handleCursor(Loader loader, Cursor cursor) {
            // On a null cursor only a toast is shown, and the progress bar keeps its current
            // visibility.
            if (cursor == null) {
                ToastUtils.showToast(progressBar.getContext(), ResourceIds.error_loading_activities);
                return;
            }
            progressBar.setVisibility(View.GONE);
            // An empty result clears the adapter and shows the empty view; only an empty full load
            // starts a sync, an empty search does not.
            if (cursor.getCount() == 0) {
                ChangeActivityTrackActivity.this.cursor = null;
                adapter.setCursor(null);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                if (loader.getId() == LOAD_ACTIVITIES_LOADER_ID) {
                    ConnectivityChecker.runIfOnline(ChangeActivityTrackActivity.this, () -> scheduleCatalogSync(), null);
                }
                return;
            }

            // The cursor is stored first because refreshCursor reads the field.
            ChangeActivityTrackActivity.this.cursor = cursor;
            refreshCursor();
        }

        @Override
        public Loader onCreateLoader(int i, Bundle bundle) {
            switch (i) {
                case LOAD_ACTIVITIES_LOADER_ID:
                    // The flag is set when the loader is created, not when its data arrives.
                    adapter.showDefaultActivities = true;
                    return new CursorLoader(ChangeActivityTrackActivity.this,
                        ContentProvider.createUri(CatalogActivity.class, null), null, null, null,
                        String.format("%s ASC", "Name"));
                case SEARCH_ACTIVITIES_LOADER_ID:
                    adapter.showDefaultActivities = false;
                    // The progress bar is hidden again in handleCursor once a non-null result
                    // arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    return new CursorLoader(ChangeActivityTrackActivity.this,
                        ContentProvider.createUri(CatalogActivity.class, null), null,
                        "Name LIKE ?",
                        new String[] { "%" + bundle.getString(QUERY_KEY) + "%" }, null);
                default:
                    throw new UnsupportedOperationException("Unsupported loader id: " + i);
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleCursor(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // Drops the adapter's reference when the loader resets its data.
            adapter.setCursor(null);
        }
    };
}
