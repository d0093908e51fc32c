/*
 * Lists coach goal messages in a swipe-to-refresh RecyclerView backed by NotificationAdapter.
 * Every onResume calls refresh, which clears the adapter, expires cached catalog-message responses
 * and calls loadGoals. loadGoals fetches either the dashboard goals or the messages of the
 * category named in the intent. Results are routed by class through the map built in
 * registerHandlers: coachMessagesListener fills the list or shows the empty view, and
 * notificationListener passes seen notifications to the adapter. The category that loadGoals
 * stores is reused when a GoalAddedEvent arrives, to fetch cooldown messages and drop them from
 * the list.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.NotificationAdapter;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;
import app.databinding.RefreshableListBaseBinding;
import app.goals.GoalActionListener;

import analytics.CacheManager;
import analytics.RequestType;
import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.events.GoalAddedEvent;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.utils.CoachGoalsHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;

import io.reactivex.disposables.Disposable;

import callbacks.CallbackObserver;

import io.reactivex.observers.DisposableObserver;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class GoalsListActivity extends BaseContainerActivity implements GoalActionListener {
  private NotificationAdapter adapter;
  private Category category;

  /**
   * RxJava 2 streams cannot emit null, so the data list, which may be null, travels wrapped in an
   * OptionalValue.
   */
  private static OptionalValue wrapData(CoachMessagesResponse response) {
    return new OptionalValue(response.getData());
  }

  /**
   * The category-specific event fires only when a tracking state was passed and its coachType
   * matches FENVERIA_ALL, MOVEMENT or NUTRITION; startFromDashboard passes no tracking state. The
   * overview event below is sent in every case.
   */
  private void trackScreen() {
    Parcelable parcelable = this.getIntent().getParcelableExtra("tracking state");
    TrackingState trackingState = (TrackingState) Parcels.unwrap(parcelable);
    if (trackingState != null) {
      String category = trackingState.getParams().getString("coachType");
      AnalyticsTracker tracker = TrackerApplication.getInstance2().getAnalytics();
      if (Category.FENVERIA_ALL.getCategoryString().equals(category)) {
        tracker.trackEvent(ScreenEvent.COACH_GOALS_SCREEN_CREATED, trackingState);
      } else if (Category.MOVEMENT.getCategoryString().equals(category)) {
        tracker.trackEvent(ScreenEvent.ACTIVITIES_COACH_GOALS_SCREEN_CREATED, trackingState);
      } else if (Category.NUTRITION.getCategoryString().equals(category)) {
        tracker.trackEvent(ScreenEvent.NUTRITION_COACH_GOALS_SCREEN_CREATED, trackingState);
      }
    }

    TrackerApplication.getInstance2().getAnalytics()
        .trackEvent(ScreenEvent.GOALS_OVERVIEW_SCREEN_CREATED,
            TrackingState.ofRootActivityName(this.getString(ResourceIds.rootActivityName)));
  }

  private void loadGoals() {
    if (getIntent() == null) {
      return;
    }
    // category is stored even on the dashboard path, because the GoalAddedEvent handler reads it
    // later.
    this.category = Category.getGoalsCategory(this.getIntent().getStringExtra("category_type_key"));
    // The dashboard flag takes precedence over the category extra.
    if (this.getIntent().getBooleanExtra("GOALS_LIST_ACTIVITY_STARTED_FROM_DASHBOARD", false)) {
      subscribeAndHandle(
          CatalogRepository.getInstance().getDashboardGoals(true),
          CoachMessagesResponse.class);
      return;
    }
    subscribeAndHandle(
        CatalogRepository.getInstance().getCategoryMessages(this.category),
        CoachMessagesResponse.class);
  }

  public static void start(Context context, String category) {
    startWithState(context, category, null);
  }

  /**
   * A null trackingState is still wrapped and put into the intent, which is what start does.
   */
  public static void startWithState(
      Context context, String category, TrackingState trackingState) {
    Intent intent = new Intent(context, GoalsListActivity.class);
    intent.putExtra("category_type_key", category);
    intent.putExtra("tracking state", Parcels.wrap(trackingState));
    context.startActivity(intent);
  }

  public static void startFromDashboard(Context context) {
    Intent intent = new Intent(context, GoalsListActivity.class);
    intent.putExtra("GOALS_LIST_ACTIVITY_STARTED_FROM_DASHBOARD", true);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId2() {
    return MiscResourceIds.goalsListLayout;
  }

  @Override
  protected void registerHandlers(Map handlers) {
    handlers.put(CoachMessagesResponse.class, coachMessagesListener);
    handlers.put(NotificationDatum.class, notificationListener);
  }

  private CallbackObserver notificationListener = new CallbackObserver() {
    public void onNotificationReceived(NotificationDatum notificationDatum) {
      // Only seen notifications reach the adapter's updateItem; unseen ones are ignored.
      if (notificationDatum.isSeen()) {
        adapter.updateItem(notificationDatum);
      }
    }

    @Override
    public void execute(Object result) {
      onNotificationReceived((NotificationDatum) result);
    }

    @Override
    public void onComplete() {
      hideProgressDialog();
    }
  };

  private CallbackObserver coachMessagesListener = new CallbackObserver() {
    public void onCoachMessagesLoaded(CoachMessagesResponse response) {
      // The adapter is cleared first, so a reload replaces the previous list rather than appending
      // to it.
      adapter.clearItems();
      List<NotificationDatum> messages = response.getData();
      if (CommonUtils.isNotEmptyCollection(messages)) {
        findViewById(ResourceIds2.emptyView).setVisibility(View.GONE);
        adapter.setCompanyData(response.getUserCompanyData());
        // Messages are sorted in place before being added, so the adapter receives them in
        // importance order.
        CoachGoalsHelper.sortByImportance(messages);
        adapter.addItems(messages);
      } else {
        findViewById(ResourceIds2.emptyView).setVisibility(View.VISIBLE);
      }
      // The adapter is notified in both branches, so an empty response also removes rows still on
      // screen.
      adapter.notifyDataSetChanged();
    }

    @Override
    public void execute(Object result) {
      onCoachMessagesLoaded((CoachMessagesResponse) result);
    }

    @Override
    public void onComplete() {
      hideProgressDialog();
      // Ends the swipe-refresh spinner as well as the progress dialog once the load finishes.
      stopRefreshing();
    }
  };

  @Override
  protected void initViews() {
    GoalsListActivity activity = this;
    this.setupSwipeRefresh(() -> activity.refresh());
    this.adapter = new NotificationAdapter(this, this, this.getIntent().getStringExtra("category_type_key"));
    ((RefreshableListBaseBinding) this.binding).itemList.setLayoutManager(new LinearLayoutManager(this));
    ((RefreshableListBaseBinding) this.binding).itemList.setAdapter(this.adapter);
    // coachMessagesListener hides this dialog when its load completes.
    this.showProgressDialog();
  }

  @Override
  public void hideProgressDialog() {
    super.hideProgressDialog();
  }

  @Override
  public void showProgressDialog() {
    super.showProgressDialog();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.trackScreen();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(ResourceIdsMisc.goalsListMenu, menu);
    return true;
  }

  // Drops goals that are now on cooldown from the list shown.
  public void onEventMainThread(GoalAddedEvent event) {
    // The cooldown-filtered fetch runs asynchronously and is kept in disposables. A stream that
    // completes without a value becomes an empty list, so nothing is removed.
    this.disposables.add((Disposable) CatalogRepository.getInstance()
        .getFilteredCategoryMessages(this.category, "cooldown")
        .compose(PaginatedRequests.asyncTransformer())
        .map((given0) -> wrapData((CoachMessagesResponse) given0))
        .defaultIfEmpty(new OptionalValue(Collections.emptyList()))
        .subscribeWith(new DisposableObserver() {
          public void handleResult(OptionalValue notificationData) {
            // A null data list is treated as empty.
            List list = notificationData.value != null ? (List) notificationData.value : Collections.emptyList();
            List items = adapter.getItems();
            Iterator dataIterator = ((List) list).iterator();

            // For each cooldown message, the first adapter item with the same id is removed. For
            // example, adapter ids [a, b, c] with cooldown ids [b, d] leave [a, c].
            while (dataIterator.hasNext()) {
              NotificationDatum item = (NotificationDatum) dataIterator.next();
              Iterator iterator = items.iterator();

              while (iterator.hasNext()) {
                NotificationDatum ex = (NotificationDatum) iterator.next();
                if (ex.getId().equals(item.getId())) {
                  iterator.remove();
                  break;
                }
              }
            }

            // A single notify follows all the removals.
            adapter.notifyDataSetChanged();
          }

          // On error the list is left as it was.
          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onComplete() {
          }

          @Override
          public void onNext(Object value) {
            this.handleResult((OptionalValue) value);
          }
        }));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Both handled cases still fall through and return the superclass result.
    if (id == android.R.id.home) {
      this.onBackPressed();
    } else if (id == ResourceIds2.menuRefresh) {
      this.refresh();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // This also runs on first display, since onResume follows onCreate, so the initial load
    // happens here rather than in initViews.
    this.refresh();
  }

  private void refresh() {
    this.showProgressDialog();
    // Added-goal markers and items are cleared and the view is notified, so stale rows disappear
    // before the reload.
    this.adapter.clearAddedGoals();
    this.adapter.clearItems();
    this.adapter.notifyDataSetChanged();
    // Cached entries for this request type are expired before loadGoals runs, so the reload does
    // not reuse the earlier cached answer.
    CacheManager.INSTANCE.expireAll(RequestType.GET_AVAILABLE_CATALOG_MESSAGES);
    this.loadGoals();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Added-goal markers are dropped on leaving the screen, and refresh clears them again on
    // return.
    this.adapter.clearAddedGoals();
  }

  @Override
  protected int getTitleResId() {
    return ResourceIds.goalsTitle;
  }

  @Override
  protected void configureActionBar() {
    if (this.getSupportActionBar() != null) {
      this.getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.getSupportActionBar().setHomeButtonEnabled(true);
    }
  }
}
