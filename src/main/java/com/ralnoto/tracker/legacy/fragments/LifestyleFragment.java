/*
 * Shows a summary header for the selected time period and, beneath it, an endless list of
 * workouts. `reload` fetches only the dashboard for `period` into the header. `loadSummary` clears
 * the list and fetches the first page of workouts. `onLoadMore` fetches each later page with the
 * next link stored from the page before. EventBus events for workouts, steps and refreshes expire
 * the caches and reload both parts; tag uploads refresh only the reactions of the affected item.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import de.greenrobot.event.EventBus;

import app.async.AndroidSchedulers;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.TimePeriod;
import app.adapters.LifestyleAdapter;
import databinding.LifestyleFragmentBinding;
import kotlin.Unit;
import app.network3.ApiClient;
import app.sync.TagSyncer;
import app.tags.TagHelper;
import app.tags.TagState;
import app.workout.WorkoutHelper;

import analytics.CacheManager;
import analytics.RequestType;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.holders.PagedItemStore;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.LifestyleHeaderData;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateStepsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import io.reactivex.disposables.Disposable;

import refresh.Refreshable;

import io.reactivex.observers.DisposableObserver;

public class LifestyleFragment extends BaseBindingFragment2<LifestyleFragmentBinding> implements Refreshable, EndlessScrollListener.OnLoadMoreListener {

    private LifestyleAdapter adapter;
    /**
     * Chooses the header's date range. For a custom period, the start and end bounds are stored on
     * this value and reused to prefill the picker.
     */
    private TimePeriod period = TimePeriod.TODAY;
    /**
     * Holds the next-page key from the last page; `refreshData` resets it to null before loading
     * again.
     */
    private EndlessScrollListener pagination;


    public void onEventMainThread(RefreshEvent event) {
        refreshData();
    }

    /**
     * Sticky events are removed once handled, so registering again in `onResume` does not replay
     * them.
     */
    public void onEventMainThread(UpdateWorkoutsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        refreshData();
    }

    public void onEventMainThread(UpdateStepsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        refreshData();
    }

    /**
     * On success it expires the tag cache, reloads reactions for the tagged entity and applies
     * them to its list item. The whole list is redrawn in `doFinally`, even if loading fails. On
     * error it shows the failure on the list. The sticky event is removed in both cases.
     */
    public void onEventMainThread(TagUploadedEvent event) {
        DbTag dbTag = event.getDbTag();
        Throwable error = event.getError();
        if (error == null) {
            CacheManager.INSTANCE.expireAll(RequestType.GET_TAGS);
            disposables.add(
                    TagHelper.loadReactions(getContext(), dbTag.getEntityId(), dbTag.getEntityKind())
                    .compose(PaginatedRequests.asyncTransformer())
                    .doFinally(this::refreshList)
                    .subscribe(this::applyTags, Logger2::logException));
        } else {
            ErrorUtils.handleGenericError(error, binding.recyclerView, null);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Expires tag and workout caches, drops the paging key and the header view, then loads the
     * list and finally the header. `reload` has to come after `loadSummary`, because `loadSummary`
     * clears `disposables`.
     */
    private void refreshData() {
        CacheManager.INSTANCE.expireAll(RequestType.GET_TAGS, RequestType.GET_WORKOUTS);
        pagination.setKey(null);
        adapter.releaseHeaderView();
        adapter.notifyDataSetChanged();
        loadSummary();
        reload();
    }

    /**
     * Cancels all pending requests, empties the list and requests workouts with a null key,
     * whereas `onLoadMore` passes the stored next link.
     */
    private void loadSummary() {
        disposables.clear();
        adapter.clearItems();
        Observable observable = MoveService.getInstance().fetchWorkouts(getActivity(), null);
        // Shown before the request starts; `onRequestFinished` dismisses it from `doFinally` when
        // the request ends, fails or is disposed.
        DialogHelper.getInstance().showProgress(getActivity(), true);
        disposables.add(subscribeList(observable));
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_lifestyle;
    }

    @Override
    protected void initViews(View view) {
        setHasOptionsMenu(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new LifestyleAdapter(getActivity(), false, null);
        adapter.prepareHolders(binding.recyclerView, 7);
        binding.recyclerView.setAdapter(adapter);

        // The listener calls `onLoadMore` near the end of the list and keeps the next-page key
        // that `subscribeList` sets.
        pagination = EndlessScrollListener.attach(binding.recyclerView, this);
    }

    @Override
    public void onCustomPeriodSelected(CustomTimePeriod value) {
        // Only the header is reloaded for the new range; the workout list is not fetched again.
        period = TimePeriod.CUSTOM;
        period.setCustomStart(value.getFrom());
        period.setCustomEnd(value.getBefore());
        reload();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: loadSummary clears the subscription set, so the sync and reload() come
        // after it.
        loadSummary();

        // The sync result is ignored by the no-op `onInitEvent`; only errors are logged.
        disposables.add(new TagSyncer()
        .sync()
        .compose(PaginatedRequests.asyncTransformer())
        .subscribe(LifestyleFragment::onInitEvent, Logger2::logException));

        reload();
    }

    private static void onInitEvent(Unit unit) {

    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIds2.menu_today) {
            period = TimePeriod.TODAY;
            reload();
        } else if (id == ResourceIds2.menu_week) {
            period = TimePeriod.WEEK;
            reload();
        } else if (id == ResourceIds2.menu_month) {
            period = TimePeriod.MONTH;
            reload();
        } else if (id == ResourceIds2.menu_custom_period) {
            // The chosen period comes back through `onCustomPeriodSelected`; the current custom
            // bounds prefill the picker.
            SelectCustomPeriodActivity
                    .start(getActivity(), new CustomTimePeriod(period.getCustomStart(), period.getCustomEnd()));
        } else if (id == ResourceIds2.menu_refresh) {
            // Marks cached workouts dirty first so the refresh goes to the server rather than the
            // cache.
            CacheManager.INSTANCE.markAllDirty(RequestType.GET_WORKOUTS);
            refreshData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in `onResume`, so events arrive only while the fragment is in
        // the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Each dashboard emission fills the header data, then the cached header view is released so it
     * is rebuilt. Errors are shown only while a view exists.
     */
    private Disposable subscribeHeader(Observable observable) {
        return (Disposable) observable.subscribeOn(ApiClient.createScheduler())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onNext(Object dashboard) {
                        bindHeader((MoveService.WorkoutSummary) dashboard);
                        adapter.releaseHeaderView();
                    }
                    @Override
                    public void onError(Throwable e) {
                        CommonUtils.applyToView(getView(), (view) -> ErrorUtils.handleGenericError(e, (View) view, null));
                    }
                });
    }

    /**
     * Totals stay zero unless the summary `hasSum()`, so an empty period shows 0 steps and 0
     * workouts rather than the previous period's values.
     */
    private void bindHeader(MoveService.WorkoutSummary summary) {
        long steps = 0;
        double duration = 0.0;
        int workouts = 0;
        double distance = 0.0;
        double energy = 0;
        double ascent = 0.0;

        if (summary.hasSum()) {
            steps = summary.getSteps();
            duration = summary.getDuration() + duration;
            distance = summary.getDistance() + distance;
            energy = summary.getEnergy() + energy;
            ascent = ascent + summary.getAscent();
            workouts = summary.getWorkouts();
        }

        LifestyleHeaderData values = new LifestyleHeaderData();
        values.setDuration(duration);
        values.setWorkouts(workouts);
        values.setDistance(distance);
        values.setEnergy(energy);
        values.setSteps(steps);
        values.setAscent(ascent);
        adapter.setHeaderData(values);
    }

    /**
     * Shows the footer on subscribe, then hides it and dismisses any progress dialog in
     * `doFinally`. Each page is appended, and its next link becomes the key for the next
     * `onLoadMore`. On completion or error, the empty view shows only when no items exist, and
     * loading is reset so scrolling can ask again. For example, a first page with no items that
     * completes shows the empty view.
     */
    private Disposable subscribeList(Observable observable) {
        return (Disposable) observable.subscribeOn(ApiClient.createScheduler())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .doOnSubscribe((disposable) -> onRequestStarted((Disposable) disposable))
                                               .doFinally(this::onRequestFinished)
                                               .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onComplete() {
                        binding.emptyView.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                        pagination.resetLoading();
                    }
                    @Override
                    public void onNext(Object data) {
                        PagedItemStore store = (PagedItemStore) data;
                        adapter.addItems(store.getItems());
                        pagination.setKey(store.getNextLink());
                    }
                    @Override
                    public void onError(Throwable e) {
                        binding.emptyView.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                        CommonUtils.applyToView(getView(), (view) -> ErrorUtils.handleGenericError(e, (View) view, null));
                        pagination.resetLoading();
                    }
                });
    }


    private void onRequestStarted(Disposable disposable) {
        adapter.showFooter();
    }

    private void onRequestFinished() {
        adapter.hideFooter();
        DialogHelper.getInstance().dismissProgress();
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    private void applyTags(TagState state) {
        WorkoutHelper.updateListItem(adapter, state);
    }

    /**
     * Refreshes only the header for `period`; the list is left as it is.
     */
    public void reload() {
        adapter.releaseHeaderView();
        Disposable subscription = subscribeHeader(MoveService.getInstance().fetchWorkoutDashboard(period));
        disposables.add(subscription);
    }

    @Override
    public void onLoadMore(String key, int page) {
        // Reads the key from `pagination` rather than the `key` parameter; `page` is not used.
        Observable observable = MoveService.getInstance().fetchWorkouts(getActivity(), pagination.getKey());
        disposables.add(subscribeList(observable));
    }
}
