/*
 * Shows the user's groups: a pager fragment of group tabs plus a dropdown popup listing stored
 * groups. onCreate starts a followers-and-groups sync and shows the tabs fragment right away when
 * groups are already stored, or when the sync emits. An EventBus sync event starts a CursorLoader
 * over DBGroup, and its cursor fills the popup adapter and sets groupCount. groupCount and the
 * page index reported by the fragment decide whether onPrepareOptionsMenu shows the groups menu
 * item. Events are received only between onResume and onPause.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.PopupWindowCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sync.FollowersAndGroupsSyncAction;

import analytics.events.ScreenEvent;

import app.adapters.GroupCursorAdapter;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;
import app.kotlin.UnitValue;
import app.network3.ApiClient;
import app.screens2.SelectionListener;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.GroupTabsFragment;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.model.events.UpdateGroupsNoGroupsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateGroupsSynchronizedGroupsEvent;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class GroupActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, GroupCursorAdapter.ItemClickListener {

    /**
     * The class simple name is prefixed to keep the extra key unique. start() writes it and
     * onCreate reads it.
     */
    private static final String GROUPS_COUNT_KEY = GroupActivity.class.getSimpleName() + "GROUP_ACTIVITY_GROUPS_COUNT_KEY";

    private GroupCursorAdapter groupAdapter;

    private View anchorView;

    /**
     * Built in setupPopup and used as the popup's content view. onLoadFinished sets it as the
     * content view again before swapping the cursor.
     */
    RecyclerView groupList;

    /**
     * Assigned in onCreateOptionsMenu. onPrepareOptionsMenu dereferences it, so it relies on the
     * menu being created first.
     */
    MenuItem addGroupItem;
    private PopupWindow popupWindow;
    /**
     * Starts as the intent extra, defaulting to 0, and is used as the fragment's start page. Once
     * the loader delivers, it is replaced by the cursor's row count.
     */
    private int groupCount;
    /**
     * Last page index reported by the tabs fragment. It is 0 until the fragment reports, which is
     * the only value that lets the groups item show.
     */
    private int selectedIndex;
    /**
     * Stays null until startLoader runs, and only an UpdateGroupsSynchronizedGroupsEvent calls
     * startLoader.
     */
    private LoaderManager loaderManager;
    private SelectionListener selectionCallback = (index) -> setSelectedIndex(index);
    /**
     * Holds the sync subscription so onDestroy can stop it.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * EventBus delivers this on the main thread while the activity is registered.
     */
    public void onEventMainThread(UpdateGroupsNoGroupsEvent event) {
        Toast.makeText(this, ResourceIds.no_groups_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Later events call initLoader with the same id, which reuses the existing loader instead of
     * creating another.
     */
    public void onEventMainThread(UpdateGroupsSynchronizedGroupsEvent event) {
        startLoader();
    }

    /**
     * The adapter starts with a null cursor, so the popup list is empty until onLoadFinished
     * supplies data.
     */
    private void setupPopup() {
        groupList = (RecyclerView) getLayoutInflater().inflate(MiscResourceIds.popup_group_list, null, false);


        // Dividing before multiplying gives three quarters of the screen width, rounded down. For
        // example, 1080 px gives 1080 / 4 = 270, then 270 * 3 = 810.
        int popupWidth = getResources().getDisplayMetrics().widthPixels / 4 * 3;
        groupList.setHasFixedSize(true);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GroupCursorAdapter(null);
        groupAdapter.setOnItemClickListener(this);
        groupList.setAdapter(groupAdapter);

        popupWindow = new PopupWindow(groupList);
        // Width mode 0 leaves the width to setWidth below. The height wraps the list content.
        popupWindow.setWindowLayoutMode(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(popupWidth);
        popupWindow.setFocusable(true);
        // With focus, outside touches and a background drawable set, a tap outside the popup
        // dismisses it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        popupWindow.setFocusable(true);
        popupWindow.setElevation(ViewUtils.dpToPx(this, 8));
    }

    private void startLoader() {
        loaderManager = getSupportLoaderManager();
        // The id 446947 must match the checks in onCreateLoader and onLoadFinished and the id in
        // destroyLoader.
        loaderManager.initLoader(446947, null, this);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu re-check visibility for the new page.
     */
    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidateOptionsMenu();
    }

    /**
     * Acts only when render is true. Otherwise the view is left as it is.
     */
    private static void showWhen(boolean render, View view, io.reactivex.disposables.Disposable d) {
        if (render) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void hideWhen(boolean render, View view) {
        if (render) {
            view.setVisibility (View.GONE);
        }
    }

    /**
     * Runs for each item the sync observable emits.
     */
    private void onGroupsLoaded(Bundle savedInstanceState, kotlin.Unit v) {
        showGroupsFragment(savedInstanceState);
    }

    /**
     * Static so onDestroy can pass it as a method reference.
     */
    private static void destroyLoader(LoaderManager l) {
        l.destroyLoader(446947);
    }

    /**
     * When savedInstanceState is not null, the framework restores the fragment that was already
     * there, so nothing is added. When groups are stored locally, this runs once from onCreate and
     * again on each sync emission, each time replacing the fragment.
     */
    private void showGroupsFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // An empty group id is passed. The start page comes from groupCount.
            GroupTabsFragment fragment = GroupTabsFragment.newInstance("");
            fragment.setStartPage(groupCount);
            fragment.setPageListener(selectionCallback);
            replaceFragment(fragment, false);
        }
    }

    public static void start(Context context, int count) {
        Intent i = new Intent(context, GroupActivity.class);
        i.putExtra(GROUPS_COUNT_KEY, count);

        context.startActivity(i);
    }

    /**
     * Opens tabs for the tapped row's group id and closes the popup if it is showing. The pager
     * listener is set again so the menu keeps tracking pages.
     */
    @Override
    public void onItemClick(int position) {
        GroupTabsFragment fragment = GroupTabsFragment.newInstance(groupAdapter.getGroupId(position));
        fragment.setPageListener(selectionCallback);
        replaceFragment(fragment, false);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is inflated into the container provided by the base layout, not set
        // with setContentView.
        ViewGroup rootView = (ViewGroup) findViewById(ResourceIds2.content_container);
        getLayoutInflater().inflate(MiscResourceIds.activity_group, rootView, true);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        ApiClient.getInstance().clearCaches();
        anchorView = findViewById(ResourceIds2.popup_anchor);
        View emptyView = findViewById(ResourceIds2.empty_view);
        groupCount = getIntent().getIntExtra(GROUPS_COUNT_KEY, 0);
        // Must run before the loader delivers, because onLoadFinished uses popupWindow, groupList
        // and groupAdapter.
        setupPopup();
        // A single-row query: executeSingle returns null when the DBGroup table has no rows. Only
        // in that case is the empty view shown during the sync.
        boolean isEmptyState = new Select().from(DBGroup.class).executeSingle() == null;

        // The empty view is only shown while syncing when no groups are stored yet.
        disposables.add(new FollowersAndGroupsSyncAction().createObservable()
                .compose(PaginatedRequests.asyncTransformer())
                .doOnSubscribe((d) -> showWhen(isEmptyState, emptyView, d))
                .doAfterTerminate(() -> hideWhen(isEmptyState, emptyView))
                .subscribe((v) -> onGroupsLoaded(savedInstanceState, v), Logger2::logException));

        // With stored groups, the tabs are shown at once instead of waiting for the sync.
        if (!isEmptyState) {
            showGroupsFragment(savedInstanceState);
        }
        TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.GROUP_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.groups_screen_name)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.menu_group, menu);
        addGroupItem = menu.findItem(ResourceIds2.action_groups);

        return true;
    }

    protected void onDestroy() {
        // Destroys the groups loader if one was started, then stops the sync so its callbacks do
        // not reach the destroyed activity.
        CommonUtils.applyToValue(loaderManager, GroupActivity::destroyLoader);
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.action_groups) {
            // Drops the popup below anchorView with x and y offsets of -75 px and center gravity.
            PopupWindowCompat.showAsDropDown(popupWindow, anchorView, -75, -75, Gravity.CENTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Events posted while paused are not delivered
        // here.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // For example, with 3 groups the item shows on page 0 and hides after the user swipes to
        // page 1. With 0 groups it always hides.
        if (groupAdapter != null && groupCount > 0 && selectedIndex == 0) {
            addGroupItem.setVisible(true);
        } else {
            addGroupItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void onResume() {
        super.onResume();
       // The isRegistered guard avoids registering twice, which EventBus rejects.
       if(!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
        de.greenrobot.event.EventBus.getDefault().register(this);
       }
    }

    @Override
    protected void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public Loader onCreateLoader(int id, Bundle args) {
        if (id == 446947) {
            // Queries every DBGroup row through the ActiveAndroid content provider, with no
            // selection or sort order, reading four columns.
            return new CursorLoader(this, ContentProvider.createUri(DBGroup.class,
                    null), new String[] {
                    "_id", "groupId", "displayName", "profileImage"
            }, null, null, null
            );
        }
        // No other loader id is handled.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // On a null cursor, the adapter and groupCount keep their previous values.
        if (data == null) {
            ToastUtils.showToast(this, ResourceIds.groups_load_error);
            return;
        }

        if (loader.getId() == 446947) {
            popupWindow.setContentView(groupList);
            groupAdapter.changeCursor(data);
            // Setting groupCount to the row count and invalidating the menu lets the groups item
            // appear once rows exist.
            groupCount = data.getCount();
            invalidateOptionsMenu();
        }
    }
}
