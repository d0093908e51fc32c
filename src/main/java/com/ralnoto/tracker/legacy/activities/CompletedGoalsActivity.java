/*
 * Lists the user's completed goals for a category passed in the intent. Loading goes through the
 * base class's subscribeAndHandle, which routes a CoachMessagesResponse to responseCallback
 * because registerHandlers maps that class to it. Swipe-to-refresh and the refresh menu item both
 * expire the cached completed-goals requests before loading again, so the repository fetches fresh
 * data. Each load is preceded by onShareFailed, and the callback's onComplete calls
 * onShareSucceeded and stops the refresh indicator.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.network.service.CoachDataRepository;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import app.databinding.RefreshableListBaseBinding;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import callbacks.CallbackObserver;

import app.adapters.NotificationAdapter;

import app.goals.GoalActionListener;

import java.util.Map;

public class CompletedGoalsActivity extends BaseContainerActivity implements GoalActionListener {

    private NotificationAdapter adapter;

    private void loadCompletedGoals() {
        // The response class passed here must match the key used in registerHandlers, or the
        // result reaches no handler.
        subscribeAndHandle(CoachDataRepository.getInstance().fetchGoalsFiltered(true, true),
            CoachMessagesResponse.class);
    }

    /**
     * The category key must match the one initViews reads; a missing extra reaches the adapter as
     * null.
     */
    public static void start(Context context, String category) {
        Intent intent = new Intent(context, CompletedGoalsActivity.class);
        intent.putExtra("category_type_key", category);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId2() {
        return MiscResourceIds.activity_completed_goals;
    }

    @Override
    protected void registerHandlers(Map handlers) {
        // Maps the response type to the callback that fills the list.
        handlers.put(CoachMessagesResponse.class, responseCallback);
    }

    @Override
    protected void initViews() {
        // The cache is expired before the reload so swipe-to-refresh does not serve cached goals.
        setupSwipeRefresh(() -> {
            CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_GOALS);
            loadCompletedGoals();
        });

        adapter = new NotificationAdapter(this, this, getIntent().getStringExtra("category_type_key"));
        ((RefreshableListBaseBinding) binding).itemList.setLayoutManager(new LinearLayoutManager(this));
        ((RefreshableListBaseBinding) binding).itemList.setAdapter(adapter);
        // onShareFailed runs before the first load, and onShareSucceeded runs in the callback's
        // onComplete.
        onShareFailed();
        loadCompletedGoals();
    }

    @Override
    public void onShareSucceeded() {
        super.onShareSucceeded();
    }

    @Override
    public void onShareFailed() {
        super.onShareFailed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackerApplication.getInstance2().getAnalytics()
            .trackScreen(ScreenEvent.COMPLETED_GOALS_SCREEN_CREATED,
                TrackingState.of(getClass(), getClass()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == ResourceIds2.action_refresh) {
            // Clears the list before reloading so old goals do not stay on screen while the
            // request runs.
            onShareFailed();
            CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_GOALS);
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            loadCompletedGoals();
        }
        // Both handled items still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    private CallbackObserver responseCallback =
        new CallbackObserver() {
            public void onResponse(CoachMessagesResponse coachMessagesResponse) {
                // Items are cleared first, so each response replaces the list instead of appending
                // to it.
                adapter.clearItems();
                // Any data that is not a non-empty collection shows the empty view and leaves the
                // list empty.
                if (CommonUtils.isNotEmptyCollection(coachMessagesResponse.getData())) {
                    findViewById(ResourceIds2.goals_empty_view).setVisibility(View.GONE);
                    adapter.addItems(coachMessagesResponse.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    findViewById(ResourceIds2.goals_empty_view).setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void execute(Object o) {
                // Casts to CoachMessagesResponse, the only type registered for this callback.
                onResponse((CoachMessagesResponse) o);
            }

            @Override
            public void onComplete() {
                // Runs after the request stream completes, which ends the swipe-refresh indicator.
                onShareSucceeded();
                stopRefreshing();
            }
        };

    @Override
    protected int getTitleResId() {
        return ResourceIds.completed_goals_title;
    }

    @Override
    protected void configureActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_home_as_up);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }
}
