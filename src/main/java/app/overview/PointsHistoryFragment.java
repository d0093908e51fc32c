/*
 * Lists the user's points history as a paged RecyclerView with a balance row for each day. Loading
 * runs in two stages. loadTotalBalance fetches the lifetime balance, and its completion in
 * onTotalsLoaded resets the adapter and paginator and asks for the first page. loadPoints
 * interleaves that page's entries with date rows while walking the balance backwards. Later pages
 * come through onLoadMore as the list scrolls, using the server's "next" link as the page key.
 * EventBus events trigger refreshes or patch tag state on listed moves, and all Rx requests share
 * one CompositeDisposable that onDestroyView disposes.
 */
package app.overview;

import de.greenrobot.event.EventBus;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.rewards.ui2.DatedAmount;
import app.rewards.ui2.EarnedAmount;
import app.rewards.ui2.PointsAdapter;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;

import app.async.AndroidSchedulers;

import app.tags.TagHelper;
import app.tags.TagState;

import analytics.CacheManager;
import analytics.RequestType;

import analytics.events.ScreenEvent;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.observers.DisposableObserver;

import refresh.Refreshable2;

import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;
import com.ralnoto.tracker.legacy.holders.MoveHolder;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsDatum;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.RefreshUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointsHistoryFragment extends BaseRecyclerFragment implements Refreshable2, EndlessScrollListener.OnLoadMoreListener {

    /**
     * Holds every in-flight request. It is disposed in onDestroyView and recreated in
     * onViewCreated, because a disposed CompositeDisposable immediately disposes anything added to
     * it.
     */
    protected CompositeDisposable subscriptions = new CompositeDisposable();
    protected EndlessScrollListener paginator;
    protected SwipeRefreshLayout refreshLayout;
    protected PointsAdapter adapter;
    /**
     * Balance as it stood after the entries not yet added; it starts at the lifetime total and is
     * walked back entry by entry across pages.
     */
    protected double runningBalance;
    /**
     * Day of the last date row emitted, used to tell when an entry starts a new day.
     */
    protected Calendar balanceDate;
    /**
     * Handles kept so that a newer request can remove, and thereby dispose, the one it replaces.
     */
    private Disposable refreshRequest;
    private Disposable pageRequest;
    private double totalBalance;
    /**
     * Date window of the list; only its end date goes into the page query.
     */
    private CustomTimePeriod period;

    /**
     * Defaults the window to seven calendar days: from the start of the day 518,400,000 ms (6 ×
     * 86,400,000) earlier through the end of today.
     */
    public PointsHistoryFragment() {
        Calendar cal = Calendar.getInstance();
        Date endDate = DateUtils2.setToEndOfDay(cal);
        // six days back
        cal.setTimeInMillis(cal.getTimeInMillis() - 518400000L);
        Date startDate = DateUtils2.setToStartOfDay(cal);
        period = new CustomTimePeriod(startDate.getTime(), endDate.getTime());
    }

    /**
     * Resets the total to zero, then fetches lifetime points off the main thread and keeps the
     * first datum's balance, or 0 if that balance is null; a missing or empty list also leaves 0.
     * Completion, not onNext, moves on to onTotalsLoaded, so the list is rebuilt even when no data
     * arrived.
     */
    private Disposable loadTotalBalance() {
        totalBalance = 0d;

        return HealthDataService2.getInstance()
                .fetchLifetimePoints(false)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TotalPointsResult>() {
                    @Override
                    public void onNext(TotalPointsResult value) {
                        List<TotalPointsDatum> data = value.getData();
                        if (data != null && !data.isEmpty()) {
                            totalBalance = CommonUtils.doubleOrDefault(data.get(0).getBalance(), 0d);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinners stop and the list is not reloaded. If a view
                        // exists, the generic error's retry action starts the totals request again
                        // and tracks it in subscriptions.
                        hideLoading();
                        View view = getView();
                        if (view != null) {
                            ErrorUtils.handleGenericError(e, view, v -> {
                                refreshRequest = loadTotalBalance();
                                subscriptions.add(refreshRequest);
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        onTotalsLoaded();
                    }
                });
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread for the matching
     * event type.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    /**
     * Marks the cached total points dirty before refreshing, then removes the sticky event so it
     * isn't delivered again on a later registration.
     */
    public void onEventMainThread(UpdateWorkoutsEvent event) {
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_TOTAL_POINT_EARNED);

        refresh();

        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * On success it expires the tag cache, reloads reactions for the tagged entity and applies
     * them to the matching move row. The adapter is redrawn in doFinally whether that load
     * succeeds or fails. On failure the error is shown on the list. Either way, the sticky event
     * is removed.
     */
    public void onEventMainThread(final TagUploadedEvent event) {
        DbTag tag = event.getDbTag();

        final Throwable error = event.getError();
        if (error == null) {
            CacheManager.INSTANCE.expireAll(RequestType.GET_TAGS);
            subscriptions.add(
                    TagHelper.loadReactions(
                            getContext(), tag.getEntityId(), tag.getEntityKind()
                    )
                            .compose(PaginatedRequests.asyncTransformer())
                            .doFinally(this::refreshAdapter)
                            .subscribe(this::applyTagUpload, Logger2::logException)
            );
        } else {
            ErrorUtils.handleGenericError(error, recyclerView, null);
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        setHasOptionsMenu(true);

        return inflater.inflate(MiscResourceIds.fragment_points_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A container disposed with a previous view would dispose every new request at once, so a
        // fresh one is made.
        if (subscriptions.isDisposed()) {
            subscriptions = new CompositeDisposable();
        }

        // The paginator calls back into onLoadMore as the list nears its end.
        paginator = EndlessScrollListener.attach(getRecyclerView(), this);

        refreshLayout = RefreshUtils.setupSwipeRefresh(view, this::refresh);
        if (refreshLayout != null) {// just to be sure
            // Pull to refresh stays off until a page returns entries (see loadPoints).
            refreshLayout.setEnabled(false);
        }

        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A sticky CustomTimePeriod replaces the window; removeAllStickyEvents clears every sticky
        // event on the bus, not only this one.
        CustomTimePeriod period = (CustomTimePeriod) EventBus.getDefault().getStickyEvent(CustomTimePeriod.class);
        if (period != null) {
            EventBus.getDefault().removeAllStickyEvents();
            this.period = period;
        }

        TrackerApplication.getInstance2().getAnalytics()
                .trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(getClass(), getClass()));
    }

    @Override
    public void onDestroyView() {
        // clear disposes the running requests, and dispose then marks the container so that later
        // additions are disposed too.
        subscriptions.clear();
        subscriptions.dispose();;

        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items already put in the menu so that only this fragment's menu shows;
        // action_extra is then hidden.
        menu.clear();

        inflater.inflate(ResourceIdsMisc.points_history, menu);

        MenuItem item = menu.findItem(ResourceIds2.action_extra);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ResourceIds2.action_refresh) {
            refresh();
            return true;
        }

        else if (id == ResourceIds2.action_last_week) {
            // 518,400,000 ms is six days, so the window becomes the start of the day six days back
            // through the end of today.
            setPeriodDays(518400000L);
            refresh();
            return true;
        }

        else if (id == ResourceIds2.action_last_month) {
            // 2,505,600,000 ms is 29 days (29 × 86,400,000), giving a thirty-day window that
            // includes today.
            setPeriodDays(2505600000L);
            refresh();
            return true;
        }

        else if (id == ResourceIds2.action_custom_period) {
            // Opens the period picker with the current window; the list is not reloaded here.
            SelectCustomPeriodActivity.start(getActivity(), period);
            return true;
        }

        else {
        	return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every start reloads with all three caches expired.
        startLoading();
    }

    /**
     * Unlike startLoading, this only marks the full points cache dirty instead of expiring it.
     */
    @Override
    public void refresh() {
        CacheManager.INSTANCE.expireAll(RequestType.GET_TAGS, RequestType.GET_TOTAL_POINT_EARNED);
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_FULL_POINTS);

        reloadTotals();
    }

    /**
     * Takes a span in milliseconds and rewrites the existing period in place: the end of today,
     * and the start of the day that many milliseconds earlier. Callers must refresh afterwards to
     * load with it.
     */
    public void setPeriodDays(long periodMillis) {
        Calendar cal = Calendar.getInstance();
        Date endDate = DateUtils2.setToEndOfDay(cal);
        cal.setTimeInMillis(cal.getTimeInMillis() - periodMillis);
        Date startDate = DateUtils2.setToStartOfDay(cal);
        period.setFrom(startDate.getTime());
        period.setBefore(endDate.getTime());
    }

    /**
     * Loads the list again from the totals with all three caches expired, as on start.
     */
    public void reload() {
        startLoading();
    }

    private void startLoading() {
        CacheManager.INSTANCE.expireAll(RequestType.GET_TAGS, RequestType.GET_TOTAL_POINT_EARNED, RequestType.GET_FULL_POINTS);

        reloadTotals();
    }

    /**
     * Seeds the running balance with the lifetime total, then restarts paging from the first page
     * (null key) on an emptied adapter. balanceDate is rolled one day ahead so that the first
     * entry normally falls on a different day and gets a date row. While the pull-to-refresh
     * spinner shows, the RecyclerView layout stays frozen until hideLoading.
     */
    private void onTotalsLoaded() {
        runningBalance = totalBalance;
        balanceDate = Calendar.getInstance();
        balanceDate.roll(Calendar.DAY_OF_YEAR, 1);

        paginator.setKey(null);
        adapter.clear(); //clear previous page

        if (refreshLayout.isRefreshing()) {
            CommonUtils.applyToView(getRecyclerView(), PointsHistoryFragment::freezeLayout);
        }

        onLoadMore(paginator.getKey(), paginator.getPageSize());
    }

    /**
     * Removing the previous totals request from the container also disposes it, so only the latest
     * one can reach onTotalsLoaded.
     */
    private void reloadTotals() {
        if (refreshRequest != null) {
            subscriptions.remove(refreshRequest);
        }

        refreshRequest = loadTotalBalance();
        subscriptions.add(refreshRequest);
    }

    /**
     * Unfreezes the list, hides the load-more footer and stops the pull-to-refresh spinner.
     */
    protected void hideLoading() {
        CommonUtils.applyToView(getRecyclerView(), PointsHistoryFragment::unfreezeLayout);
        adapter.hideFooter();

        refreshLayout.setRefreshing(false);
    }

    private static void freezeLayout(RecyclerView view) {
        view.setLayoutFrozen(true);
    }

    private static void unfreezeLayout(RecyclerView view) {
        view.setLayoutFrozen(false);
    }

    /**
     * onTotalsLoaded calls this for the first page and the paginator calls it for later ones. The
     * previous page request is removed and thereby disposed, so only one page load is active at a
     * time.
     */
    @Override
    public void onLoadMore(
            final String serverPath,
            final int pageSize
    ) {
        if (pageRequest != null) {
            subscriptions.remove(pageRequest);
        }

        if (!refreshLayout.isRefreshing()) {
            // don't show load more spinner when pull down refresh is shown
            adapter.showFooter();
        }

        pageRequest = loadPoints(serverPath, pageSize);
        subscriptions.add(pageRequest);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new PointsAdapter(getActivity());
        // Stable ids let the RecyclerView keep item identity across notifyDataSetChanged.
        adapter.setHasStableIds(true);
        return adapter;
    }

    private static boolean hasData(DetailedPointsResult result) {
        return CommonUtils.isNotEmptyCollection(result.getData());
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the window end, as an ISO UTC string, under "before" and the page size under "limit";
     * the window start is not sent.
     */
    protected Map buildQueryParams(int pageSize) {
        Map query = new HashMap();
        query.put("before", DateUtils2.toIsoUtcString(period.getBeforeDate()));
        query.put("limit", String.valueOf(pageSize));
        return query;
    }

    protected Disposable loadPoints(
            final String serverPath,
            final int pageSize
    ) {
        return HealthDataService2.getInstance()
                .fetchPoints(
                        getActivity(),
                        serverPath,
                        buildQueryParams(pageSize),
                        true
                )
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(PointsHistoryFragment::hasData)
                .subscribeWith(new DisposableObserver<DetailedPointsResult>() {
                    @Override
                    public void onNext(DetailedPointsResult value) {
                        List<PointsHolder> data = value.getData();

                        final Collection wrappedData = new ArrayList();

                        // When the adapter holds at most one item, as after the clear in
                        // onTotalsLoaded, this page gets the total balance row at the top.
                        if (adapter.getItemCount() <= 1) {
                            // ui hint: total balance goes first
                            wrappedData.add(new EarnedAmount(runningBalance));
                        }

                        // add dates and earnings for specific dates
                        if (CommonUtils.isNotEmptyCollection(data)) {
                            // Entries without a point are skipped. With a running balance of 500,
                            // an entry earning 20 on day D adds a date row (D, 500) and then the
                            // entry, leaving 480. A same-day entry spending 30 then adds only the
                            // entry, leaving 510. An entry on day D-1 then gets the date row (D-1,
                            // 510). When both earned and spent are set, earned wins.
                            for (PointsHolder holder : data) {
                                if (!holder.hasPoint()) {
                                    continue;
                                }

                                // keep track of earned amount at the end of each day
                                Date pointDate = DateUtils2.parseUtcDate(holder.getPoint().getTime());
                                // A date row carries the balance as it stood at the end of that
                                // day, before its entries are walked back.
                                if (!DateUtils2.isSameDayAsDate(balanceDate, pointDate)) {
                                    wrappedData.add(new DatedAmount(pointDate, runningBalance));

                                    balanceDate.setTime(pointDate);
                                }

                                wrappedData.add(holder);

                                // walk the balance back to what it was before this entry
                                if (holder.getPoint().getEarned() != null) {
                                    runningBalance -= holder.getPoint().getEarned();
                                }
                                else if (holder.getPoint().getSpent() != null) {
                                    runningBalance += holder.getPoint().getSpent();
                                }
                            }
                        }

                        // apply result to adapter
                        adapter.addItems(wrappedData);

                        // Assets from the response are appended after this page's rows.
                        if (value.getAssets() != null) {
                            adapter.addItems(value.getAssets().getData());
                        }

                        // The "next" link becomes the paginator key for the following onLoadMore.
                        paginator.setKey(ResourceLink.findServerPath(value.getLinks(), "next", false));

                        // enable pull to refresh when data is available
                        if (CommonUtils.isNotEmptyCollection(data)) {
                            refreshLayout.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reuses the completion handling so the spinners stop and, on an empty
                        // list, the balance-only row appears; the error itself is only logged.
                        onComplete();

                        paginator.resetLoading();
                        Logger2.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        paginator.resetLoading();

                        // Covers first pages that were filtered out or failed: the list then shows
                        // just the balance row.
                        if (adapter.getItemCount() == 0) {
                            // ui feature: show only total balance
                            adapter.addItem(new EarnedAmount(runningBalance));
                        }
                    }
                });
    }

    /**
     * Attaches the loaded tag state to the matching move row and redraws; with no match the list
     * is left unchanged.
     */
    private void applyTagUpload(TagState result) {
        // set extra on holder for moves only
        MoveHolder s = findHolderFor(result);
        if (s != null) {
            s.setTagState(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans adapter items for a PointsHolder of kind MOVE that wraps a MoveHolder whose move has
     * the event's entity id and kind, returning the first match or null. Null ids in the event are
     * compared as empty strings.
     */
    protected MoveHolder findHolderFor(TagState event) {
        for (Object holder : adapter.getItems()) {
            if (!(holder instanceof PointsHolder)) {
                continue;
            }
            PointsHolder pointsHolder = (PointsHolder) holder;

            if (!ObjectKind.MOVE.equals(pointsHolder.getKind())) {
                continue;
            }

            Object objectHolder = ((PointsHolder) holder).getObject();
            if (!(objectHolder instanceof MoveHolder)) {
                continue;
            }

            MoveHolder moveHolder = (MoveHolder) objectHolder;
            UserMove userMove = moveHolder.getMove();

            if (userMove == null) {
                continue;
            }

            if (CommonUtils.nullToEmptyString(event.entityId).equals(userMove.getId())
                    && CommonUtils.nullToEmptyString(event.entityKind).equals(userMove.getKind())) {
                return moveHolder;
            }
        }
        return null;
    }

    /**
     * Attaches an empty argument Bundle; nothing here reads arguments.
     */
    public static PointsHistoryFragment newInstance() {
        Bundle args = new Bundle();
        PointsHistoryFragment fragment = new PointsHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
