/*
 * Lists the user's notifications page by page in a RecyclerView and lets one be deleted through a
 * single-option dialog. Pages come from BaseService.fetchSocialCategories using the scroll
 * listener's key. loadCallback stores the server's next link as the new key and appends the
 * results, and onLoadMore fetches the next page while a key exists. A delete goes through
 * deleteItemById; its Response reaches refreshCallback, which resets paging and reloads from the
 * first page. onErrorClass retries either kind of failed request, and finishing the screen
 * schedules a task that marks news messages as seen.
 */
package com.ralnoto.tracker.legacy.activities;

import app.scheduling.Task2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.sync.MessageMarkSyncer;
import app.scheduling.TaskScheduler;
import app.factory.ParamFactory;
import app.core.DrawableIds;
import core.LayoutIds;
import core.MenuIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.databinding.ListWithTitleBaseBinding;
import app.adapters.NotificationsAdapter;
import app.network3.ResourceLink;
import analytics.events.ScreenEvent;
import io.reactivex.disposables.CompositeDisposable;
import callbacks.CallbackObserver;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class NotificationsActivity extends BaseBindingActivity implements EndlessScrollListener.OnLoadMoreListener {

    private NotificationsAdapter notificationsAdapter;
    private EndlessScrollListener endlessScrollListener;

    /**
     * Id last chosen for deletion, kept so onErrorClass can retry the same delete.
     */
    private String pendingMessageId;
    private CompositeDisposable disposables2 = new CompositeDisposable();

    private CallbackObserver refreshCallback = new CallbackObserver() {

        public void reloadAfterResponse(Response response) {
            // Any delete response throws away the loaded pages: a null key and a reset loading
            // state restart paging, and the footer marks the new first-page fetch.
            endlessScrollListener.setKey(null);
            endlessScrollListener.resetLoading();

            notificationsAdapter.clear();
            notificationsAdapter.showFooterItem();

            subscribeAndHandle(BaseService.getInstance().fetchSocialCategories(null), FullNotificationsResult.class);
        }

        @Override
        public void execute(Object o) {
            reloadAfterResponse((Response) o);
        }

        @Override
        public void onComplete() {

        }
    };

    private CallbackObserver loadCallback = new CallbackObserver() {
        @Override
        public void onComplete() {
            // Resetting on completion lets the scroll listener ask for another page.
            endlessScrollListener.resetLoading();
        }

        @Override
        public void execute(Object o) {
            onNotificationsLoaded((FullNotificationsResult) o);
        }

        public void onNotificationsLoaded(FullNotificationsResult notifications) {
            // The 'next' link becomes the paging key; onLoadMore fetches only while this key is
            // non-empty.
            endlessScrollListener.setKey(ResourceLink.findServerPath(notifications.getNotificationsResult()
                    .getLinks(), "next", false));
            notificationsAdapter.hideFooter();
            notificationsAdapter.addResults(notifications);

            // Empty text is decided only when the adapter still holds no items after adding. It
            // shows when this page's data list is empty, for example a first page with zero
            // notifications.
            if (notificationsAdapter.getItemCount() == 0) {
                ((ListWithTitleBaseBinding)binding).emptyText.setVisibility(notifications.getNotificationsResult()
                        .getData()
                        .isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    };

    private void openNotificationLink(NotificationDatum item) {
        List<Link> links = item.getLinks();

        // Null or empty link lists and blank hrefs open nothing. Only the first link's href is
        // used, and the dialog later deletes by it.
        if (CommonUtils.isNullOrEmptyCollection(links)) {
            return;
        }

        String href = links.get(0).getHref();

        if (!TextUtils.isEmpty(href)) {
            showLinkDialog(href);
        }
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        toolbar.setTitle(getString(ResourceIds.notifications_title));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }


    private void onNotificationClick(View v, int notificationId, NotificationDatum item) {
        openNotificationLink(item);
    }

    private void onMarkAsSeenConfirmed(String id, DialogInterface dialog, int which) {
        // The dialog has one entry, so index 0 is the delete option. The id is stored first so a
        // failed delete can be repeated by onErrorClass.
        if (which == 0) {
            pendingMessageId = id;
            showProgressDialog();
            subscribeAndHandle(BaseService.getInstance().deleteItemById(id), Response.class);
        }
    }

    private void showLinkDialog(String id) {
        String[] items = {getString(ResourceIds.delete_notification)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, (DialogInterface dialog, int which) -> onMarkAsSeenConfirmed(id, dialog, which));
        // Cancelable, so tapping outside dismisses the dialog without deleting.
        builder.setCancelable(true);
        builder.create();
        builder.show();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.SOCIAL_ALL_NOTIFICATIONS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.notifications_screen_name)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.notifications_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        disposables2.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ResourceIds2.menu_refresh) {
            ((ListWithTitleBaseBinding)binding).emptyText.setVisibility(View.GONE);

            // The footer is shown before each fetch and hidden when a page arrives or loading
            // fails, so a visible footer means a load is pending and the refresh is skipped.
            if (!notificationsAdapter.isFooterShown()) {
                // Clearing the key makes the fetch below start from the first page.
                endlessScrollListener.setKey(null);
                notificationsAdapter.clear();
                notificationsAdapter.showFooterItem();
                subscribeAndHandle(BaseService.getInstance().fetchSocialCategories(endlessScrollListener.getKey()),
                        FullNotificationsResult.class);
            }
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs only when the activity is finishing, not on every pause, so sending the screen to
        // the background marks nothing. MessageMarkSyncer is switched to the server before the
        // NEWS mark task is scheduled.
        if (isFinishing()) {
            MessageMarkSyncer.writeUseServer(true);
            Task2 mark = ParamFactory.create("MARK_MESSAGE_AS_SEEN_TASK");
            mark.getExtras().put("MARKDOWN_TARGET", MessageMarkEvent.Target.NEWS.name());
            TaskScheduler.schedule(this, mark);
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_notifications;
    }

    @Override
    public void onLoadMore(String key, int totalItemsCount) {
        // The key argument is not read; the listener's stored key decides, and a null or empty key
        // means there is no next page.
        if (!TextUtils.isEmpty(endlessScrollListener.getKey())) {
            notificationsAdapter.showFooterItem();
            subscribeAndHandle(BaseService.getInstance().fetchSocialCategories(endlessScrollListener.getKey()),
                    FullNotificationsResult.class);
        }
    }

    @Override
    protected void registerHandlers(Map callbacks) {
        // Results are routed by class: page loads go to loadCallback and delete responses go to
        // refreshCallback.
        callbacks.put(FullNotificationsResult.class, loadCallback);
        callbacks.put(Response.class, refreshCallback);
    }

    @Override
    protected void onLoadError(String className) {
        // Errors are matched by canonical class name. Only a failed page load resets the list to
        // the empty state; a failed delete changes nothing here.
        if (className.equals(FullNotificationsResult.class.getCanonicalName())) {
            endlessScrollListener.setKey(null);
            endlessScrollListener.resetLoading();
            notificationsAdapter.clear();
            notificationsAdapter.hideFooter();
            ((ListWithTitleBaseBinding)binding).emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onErrorClass(String className) {
        // Retry path: a page load is repeated with the current key, and a delete is repeated with
        // pendingMessageId.
        if (className.equals(FullNotificationsResult.class.getCanonicalName())) {
            ((ListWithTitleBaseBinding)binding).emptyText.setVisibility(View.GONE);
            notificationsAdapter.showFooterItem();
            subscribeAndHandle(BaseService.getInstance().fetchSocialCategories(endlessScrollListener.getKey()),
                    FullNotificationsResult.class);
        } else if (className.equals(Response.class.getCanonicalName())) {
            ((ListWithTitleBaseBinding)binding).emptyText.setVisibility(View.GONE);
            showProgressDialog();
            subscribeAndHandle(BaseService.getInstance().deleteItemById(pendingMessageId), Response.class);
        }
    }

    @Override
    protected void initViews() {
        setupToolbar();

        notificationsAdapter = new NotificationsAdapter(this);
        ((ListWithTitleBaseBinding)binding).itemList.setLayoutManager(new LinearLayoutManager(this));
        ((ListWithTitleBaseBinding)binding).itemList.setAdapter(notificationsAdapter);

        // The listener is attached before the first fetch because its key supplies the starting
        // page key.
        endlessScrollListener = EndlessScrollListener.attach(((ListWithTitleBaseBinding)binding).itemList, this);
        notificationsAdapter.showFooterItem();

        notificationsAdapter.setActionListener((v, i, item) -> onNotificationClick(v, i, item));

        subscribeAndHandle(BaseService.getInstance().fetchSocialCategories(endlessScrollListener.getKey()),
                FullNotificationsResult.class);
    }
}
