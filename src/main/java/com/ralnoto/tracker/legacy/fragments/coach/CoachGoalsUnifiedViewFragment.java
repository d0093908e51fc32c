/*
 * Shows the user's coach goal notifications in a list, along with a completed-goals count. Each
 * load fetches the goals, looks up every notification's message key in the catalog and replaces
 * stale titles before handing the list to the adapter. A parallel request sets the count as extra
 * adapter items. Loads start from onViewCreated, swipe, the refresh menu item,
 * Refreshable2.refresh, error retries and EventBus events, and each one first expires three cached
 * request types. Subscriptions go into the inherited disposables, which onStop clears while also
 * undoing the EventBus registration made in onResume.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;

import butterknife.BindView;

import com.ralnoto.tracker.legacy.fragments.BaseBindingFragment2;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.CoachNotificationResult;
import com.ralnoto.tracker.legacy.model.beans.CompletedGoalsCount;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.network.service.GoalService;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.RefreshUtils;

import analytics.CacheManager;
import analytics.RequestType;

import app.async.AndroidSchedulers;

import app.network3.ApiClient;

import app.adapters.GoalNotificationAdapter;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import app.databinding.CoachGoalsBinding;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;

import refresh.Refreshable2;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

public class CoachGoalsUnifiedViewFragment extends BaseBindingFragment2<CoachGoalsBinding> implements Refreshable2 {

	GoalNotificationAdapter goalsAdapter;
	protected SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Holds the current catalog lookup subscription so that a new processNotifications call can
	 * drop the previous one.
	 */
	private Disposable messagesDisposable;
	private Disposable goalsDisposable;

    @BindView(4822)
    RecyclerView goalsListRecyclerView;


	public void onEventMainThread(RefreshEvent event) {
		refreshData();
	}

	/**
	 * Removing the sticky event means registerSticky in a later onResume does not deliver the same
	 * update again and trigger another reload.
	 */
	public void onEventMainThread(GoalsListUpdatedEvent event) {
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);

		refreshData();
	}

	private void subscribeCompletedGoalsCount() {
		// Dropping the earlier subscription first keeps repeated refreshes from leaving old count
		// requests registered.
		if (goalsDisposable != null) disposables.remove(goalsDisposable);
		// Work runs on the ApiClient scheduler and results are observed on the main thread, so the
		// adapter is only touched from the UI thread.
		goalsDisposable = (Disposable) GoalService.getInstance().fetchCompletedGoalsCountAll(true)
				.subscribeOn(ApiClient.createScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<CompletedGoalsCount>() {
					private void retry(View view) {
						subscribeCompletedGoalsCount();
					}

					@Override
					public void onNext(CompletedGoalsCount completedGoalsCount) {
						handleCount(completedGoalsCount);
					}

					public void handleCount(CompletedGoalsCount count) {
						// A null result or a null count leaves the adapter's extra items as they
						// were.
						if (count != null && count.getCount() != null) {
							goalsAdapter.setExtraItems(count.getCount());
						}
					}

					@Override
					public void onError(Throwable e) {
						// The error is shown only while the fragment still has a view; its retry
						// action restarts this subscription.
						View view = getView();
						if (view != null) ErrorUtils.handleGenericError(e, view, this::retry);
					}

					@Override
					public void onComplete() {
					}
				});
		disposables.add(goalsDisposable);
	}

	private void loadCoachMessages() {
		// A swipe turns the spinner on before refreshing, so only loads not started by a swipe
		// call navigateReplacing(); stopRefreshing() later mirrors this split.
		if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
			navigateReplacing();
		}

		DisposableObserver<CoachMessagesResponse> messagesDisposable = new DisposableObserver<CoachMessagesResponse>() {
			private void retry(View view) {
				loadCoachMessages();
			}

			@Override
			public void onNext(CoachMessagesResponse response) {
				handleResponse(response);
			}

			public void handleResponse(CoachMessagesResponse response) {
				// A null response or null data ends the refresh state without changing the list;
				// otherwise processNotifications() ends it after the catalog lookup.
				if (response != null && response.getData() != null) {
					processNotifications(response.getData());
				} else {
					stopRefreshing();
				}
			}

			@Override
			public void onError(Throwable e) {
				View view = getView();
				stopRefreshing();
				if (view != null) ErrorUtils.handleGenericError(e, view, this::retry);
			}

			@Override
			public void onComplete() {
			}
		};

		Disposable d = (Disposable) GoalService.getInstance().fetchGoals(false)
				.subscribeOn(ApiClient.createScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(messagesDisposable);

		disposables.add(d);

		// The count request starts right after the goals request and runs independently of it.
		subscribeCompletedGoalsCount();
	}

	private void processNotifications(List<NotificationDatum> notifications) {
		if (messagesDisposable != null) disposables.remove(messagesDisposable);

		// Starts from an empty observable and merges in one catalog lookup per notification that
		// has a message. With no messages the merged stream completes at once and toList() yields
		// an empty list, so the notifications reach the adapter with their titles unchanged.
		Observable<OptionalValue<MessageDataHolder>> catalogObservables = Observable.empty();
		for (NotificationDatum datum : notifications) {
			if (datum.getMessage() != null) {
				final Map query = CatalogRepository.getInstance().buildKeyedQuery(-1, datum.getMessage(), SubCategory.GOAL);
				Observable<OptionalValue<MessageDataHolder>> catalogObservable = CatalogRepository.getInstance().getCatalogMessagesByKey(query, datum.getId());
				catalogObservables = catalogObservables.mergeWith(catalogObservable);
			}
		}

		// toList() waits for every merged lookup to complete and emits all results as one list; an
		// error from any lookup goes to onError instead. Merging can interleave results, so they
		// are matched to notifications by key rather than by position.
		messagesDisposable = (Disposable) catalogObservables.toList()
				.subscribeOn(ApiClient.createScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<List<OptionalValue<MessageDataHolder>>>() {
					@Override
					public void onSuccess(List<OptionalValue<MessageDataHolder>> holders) {
						handleMessages(holders);
					}

					public void handleMessages(List<OptionalValue<MessageDataHolder>> holders) {
						if (CommonUtils.isNotEmptyCollection(holders)) {
							for (OptionalValue<MessageDataHolder> holder : holders) {
								MessageDataHolder messageDataHolder = holder.value;
								if (messageDataHolder != null && messageDataHolder.getTitle() != null) {
									// Every notification whose message equals the holder's key
									// gets the catalog title when the two differ. For example, a
									// notification with message "k1" and title "Old" plus a holder
									// with key "k1" and title "New" ends with title "New".
									// Notifications with a null title are left alone.
									for (NotificationDatum datum : notifications) {
										if (datum.getMessage() != null
												&& datum.getTitle() != null
												&& datum.getMessage().equals(messageDataHolder.getKey())
												&& !datum.getTitle().equals(messageDataHolder.getTitle())) {
											datum.setTitle(messageDataHolder.getTitle());
										}
									}
								}
							}
						}
						// The same list received from the goals response is passed on, with its
						// titles edited in place.
						goalsAdapter.setNotifications(notifications);
						stopRefreshing();
					}

					@Override
					public void onError(Throwable e) {
						Logger2.logException(e);
						View view = getView();
						// On a catalog failure only an error text is shown, and the adapter keeps
						// its previous notifications.
						if (view != null) ErrorUtils.showErrorText(view, getString(ResourceIds.catalog_messages_error));
						stopRefreshing();
					}
				});

		disposables.add(messagesDisposable);
	}

	private void stopRefreshing() {
		if (swipeRefreshLayout != null) {
			// When no swipe spinner is showing, dismissProgress() is called; otherwise the spinner
			// is turned off. Nothing happens before setupSwipeRefresh() has run.
			if (!swipeRefreshLayout.isRefreshing()) {
				dismissProgress();
			} else {
				swipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	private void setupSwipeRefresh(View view) {
		swipeRefreshLayout = RefreshUtils.setupSwipeRefresh(view, this::onSwipeRefresh);
	}

	private void onSwipeRefresh() {
		// Turning the spinner on before refreshData() makes loadCoachMessages() skip
		// navigateReplacing() and makes stopRefreshing() turn the spinner off.
		swipeRefreshLayout.setRefreshing(true);
		refreshData();
	}

	@Override
	protected void showLoadError(String type) {
		super.showLoadError(type);
        // Only failures of the CoachNotificationResult type add a toast on top of the base
        // handling.
        if (type.equals(CoachNotificationResult.class.getCanonicalName())) {
            Toast.makeText(getContext(), getString(ResourceIds.coach_notifications_error), Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	protected void onRetry(String type) {
		if (type.equals(CoachNotificationResult.class.getCanonicalName())) {
			refreshData();
		}
	}

    @Override
    protected void initViews(View view) {
        initSwipeRefresh(view, this::refreshData);
    }

	@Override
	public void refresh() {
		refreshData();
	}

	public void refreshData() {
		// All three cache types are expired before every reload. goalsAdapter is created in
		// onViewCreated, so this method must not run before the view exists.
		CacheManager.INSTANCE.expireAll(RequestType.GET_USER_GOALS);
		CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_GOALS_COUNT);
		CacheManager.INSTANCE.expireAll(RequestType.GET_AVAILABLE_CATALOG_MESSAGES);

        loadCoachMessages();
        goalsAdapter.stopAnimations();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == ResourceIds2.menu_refresh) {
			refreshData();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu must contain hidden_menu_item, since findItem() returns null otherwise and
		// setVisible would throw.
		menu.findItem(ResourceIds2.hidden_menu_item).setVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();

        // The check matters because onResume can run again without an onStop in between, and
        // registering twice throws in EventBus. Sticky registration delivers any pending
        // GoalsListUpdatedEvent right away.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) de.greenrobot.event.EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		de.greenrobot.event.EventBus.getDefault().unregister(this);
		// Clearing disposables abandons any load still in flight, so its callbacks no longer run
		// after the fragment stops.
		disposables.clear();
	}

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_coach_goals_unified;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter must exist before loadCoachMessages() below, since every result handler
        // writes to it.
        goalsAdapter = new GoalNotificationAdapter(goalsListRecyclerView);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(goalsAdapter);

        setupSwipeRefresh(view);

		CacheManager.INSTANCE.expireAll(RequestType.GET_USER_GOALS);
		CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_GOALS_COUNT);
		CacheManager.INSTANCE.expireAll(RequestType.GET_AVAILABLE_CATALOG_MESSAGES);

        loadCoachMessages();

	}
}
