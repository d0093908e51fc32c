/*
 * Shows a paged history of reward points, each entry paired with its earnings record, and computes
 * a balance from today's points for the adapter. On each start, reload cancels pending per-row
 * detail requests, refreshes that balance and then defers to the superclass reload. The
 * two-argument loadPoints stores a page in pointsResult and fetches earnings for the page's object
 * ids into earningsResult; its onComplete turns both into dated balance rows and (point, earnings)
 * pairs. When the adapter asks for a row's details, loadEarningsDetail fetches the move, summary
 * or sleep behind it, stores it on the row's PointsHolder and binds it through a subscriber keyed
 * by adapter position.
 */
package feed.earnings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import analytics.events.ScreenEvent;
import app.core.AppSettings;
import app.core.LayoutIds;
import app.core.TrackerApplication;
import app.filter.profanity.CommentRepository;
import app.network3.ApiClient;
import app.network3.ResourceLink;
import app.overview.PointsHistoryFragment;
import app.rewards.ui2.DatedAmount;
import app.rewards.ui2.EarnedAmount;
import app.tags.TagState;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import sleep.SleepUtils;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.MoveHolder;
import com.ralnoto.tracker.legacy.holders.PagedItemStore;
import com.ralnoto.tracker.legacy.holders.SleepRecord;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EarningsResult;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.PointDatum;
import com.ralnoto.tracker.legacy.model.beans.PointsResult;
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.network.service.EarningsService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

public class PointsFragment extends PointsHistoryFragment {

    /**
     * The balance request currently held in subscriptions, kept so refreshPoints can remove it
     * before starting a new one.
     */
    private Disposable pointsDisposable;

    /**
     * Fetches the current user's root resource, follows its rewards link for points from the start
     * of today, and on the main thread sums the result into the adapter's balance value. Errors
     * hide the loading state and, while the view exists, show a generic error whose retry starts a
     * fresh request.
     */
    private Disposable loadPoints() {
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("from", DateUtils2.formatStartOfTodayIso());

        return HealthDataService2.getInstance().fetchCurrentUserRoot(false)
                .flatMap(root -> fetchPoints(queryParams, root))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PointsResult>() {
                    @Override
                    public void onNext(PointsResult pointsResult) {
                        updateBalance(pointsResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        View view = getView();
                        if (view != null) {
                            ErrorUtils.handleGenericError(e, view, v -> this.retry(v));
                        }
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    // The retried request is added to subscriptions so onDestroyView still cancels
                    // it.
                    private void retry(View view) {
                        pointsDisposable = loadPoints();
                        subscriptions.add(pointsDisposable);
                    }

                    public void updateBalance(PointsResult pointsResult) {
                        List<PointDatum> pointsData = pointsResult.getData();
                        if (pointsData != null && !pointsData.isEmpty()) {
                            // The balance is the sum of earned minus spent over every entry, with
                            // null amounts counted as 0. For entries (earned 10, spent null) and
                            // (earned null, spent 4) it is 10 - 4 = 6. A null or empty list leaves
                            // the adapter untouched.
                            double balance = 0;
                            for (PointDatum pointDatum : pointsData) {
                                balance += CommonUtils.doubleOrDefault(pointDatum.getEarned(), 0d) - CommonUtils.doubleOrDefault(pointDatum.getSpent(), 0d);
                            }

                            adapter.setEmptyValue(balance);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Emits the given list as a single item, so downstream sees the same MoveHolder instance that
     * was stored on the PointsHolder.
     */
    private static ObservableSource<List<MoveHolder>> toObservable(List<MoveHolder> holders, PagedItemStore paged) {
        return Observable.just(holders);
    }

    /**
     * Wraps a fetched move in a MoveHolder, attaches it to the row's PointsHolder before any
     * enrichment runs, and asks MoveService to enrich it through a one-item paged store.
     */
    private ObservableSource<List<MoveHolder>> loadMoveDetails(PointsHolder pointsHolder, UserMove move) {
        if (move == null) {
            return null;
        }

        // wrap move
        MoveHolder moveHolder = new MoveHolder(move);
        // Attaching here lets findHolderFor match this move by id and kind, even while enrichment
        // is still running.
        pointsHolder.setObject(moveHolder);

        // create holders for paged service
        final List<MoveHolder> moveHolders = Collections.singletonList(moveHolder);

        PagedItemStore paged = new PagedItemStore(moveHolders, null);

        return MoveService.getInstance().enrichWithMoveDetails(getContext(), paged)
                .flatMap(holders -> toObservable(moveHolders, (PagedItemStore) holders));
    }

    /**
     * Builds a sleep record from a summary item, timed by the earnings entry. As a side effect of
     * the map step, it caches the record on the row's PointsHolder.
     */
    private static SleepRecord toSummaryHolder(Earnings earnings, PointsHolder pointsHolder, SummariesResult.SummaryItem summaryItem) {
        SleepRecord holder = new SleepRecord(summaryItem, earnings.getTime(), SleepUtils.forSummary(summaryItem));
        pointsHolder.setObject(holder);
        return holder;
    }

    /**
     * Same as toSummaryHolder, but for a sleep item.
     */
    private static SleepRecord toSleepHolder(Earnings earnings, PointsHolder pointsHolder, SleepsDatum sleepsDataItem) {
        SleepRecord holder = new SleepRecord(sleepsDataItem, earnings.getTime(), SleepUtils.forSleep(sleepsDataItem));
        pointsHolder.setObject(holder);
        return holder;
    }

    /**
     * The adapter calls this for a row needing detail content. Entries without an object return at
     * once. Otherwise the object's id goes into the ids query and its self link picks the
     * resource. Activities earnings load a move, summary-kind objects load a summary, and anything
     * else loads a sleep; each result is bound to the view holder at position.
     */
    private void loadEarningsDetail(final int position, final PointsHolder pointsHolder, Earnings earnings) {
        if (earnings.getObject() == null) {
            return;
        }

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("ids", earnings.getObject().getId());

        DisposableObserver detailSubscription;

        // Move path: comment counts are added, then the move is wrapped and enriched before
        // MoveHolderSubscriber binds it.
        if (Earnings.isActivitiesEarnings(earnings)) {
            detailSubscription = (DisposableObserver) ApiClient.getInstance().getUserServiceDefault()
                    .getUserMove(ResourceLink.findDecodedServerPath(earnings.getObject().getLinks(), "self"), queryParams)
                    .flatMap(CommentRepository::addMoveCommentCount)
                    .flatMap(move -> loadMoveDetails(pointsHolder, (UserMove) move))
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new MoveHolderSubscriber(this, position));
        } else {
            Observable<SleepRecord> observable;

            // The kind is compared with TextUtils.equals, so a null kind falls through to the
            // sleep request.
            if (TextUtils.equals(earnings.getObject().getKind(), ObjectKind.SUMMARY.getKind())) {
                observable = ApiClient.getInstance().getUserServiceDefault()
                        .getSummary(ResourceLink.findDecodedServerPath(earnings.getObject().getLinks(), "self"), queryParams)
                        .map(summariesResult -> toSummaryHolder(earnings, pointsHolder, summariesResult));
            } else {
                observable = ApiClient.getInstance().getUserServiceDefault()
                        .getUserSleep(ResourceLink.findDecodedServerPath(earnings.getObject().getLinks(), "self"), queryParams)
                        .map(sleepsResult -> toSleepHolder(earnings, pointsHolder, sleepsResult));
            }

            detailSubscription = observable
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new EarningsHolderSubscriber(this, position));
        }

        // Each request is tracked twice. disposables lets cancelRequests drop only detail requests
        // on reload, while subscriptions lets onDestroyView cancel them along with everything
        // else.
        disposables.add(detailSubscription);
        subscriptions.add(detailSubscription);
    }

    /**
     * Detail requests started since the last cancelRequests; entries are removed only there.
     */
    private List disposables = new ArrayList<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PointsFragment.
     */
    public static PointsFragment newInstance2() {
        // The instance carries an empty arguments bundle; this class reads no arguments.
        Bundle args = new Bundle();
        PointsFragment fragment = new PointsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The latest page of points and its matching earnings. loadEarningsIds writes them inside the
     * request chain, and that page's onComplete reads them on the main thread.
     */
    private DetailedPointsResult pointsResult;
    private EarningsResult earningsResult;

    /**
     * Records the page and resets earningsResult, so onComplete never pairs this page with an
     * earlier page's earnings. A null or empty page completes without a second request. Otherwise
     * every non-empty object id is collected and fetched in one paged earnings call.
     */
    private ObservableSource<EarningsResult> loadEarningsIds(DetailedPointsResult pointsResult) {
        this.pointsResult = pointsResult;
        this.earningsResult = null; // clear any previous data

        if (pointsResult == null || CommonUtils.isNullOrEmptyCollection(pointsResult.getData())) {
            return Observable.empty();
        }

        List<String> ids = new ArrayList<>();
        for (PointsHolder pointsHolder : pointsResult.getData()) {
            if (pointsHolder.getPoint() != null
                    && pointsHolder.getPoint().getObject() != null
                    && !TextUtils.isEmpty(pointsHolder.getPoint().getObject().getId())) {
                ids.add(pointsHolder.getPoint().getObject().getId());
            }
        }

        return EarningsService.getInstance().fetchEarningsPaged(new HashMap<>(), ids);
    }

    /**
     * Used as a filter, so only results with data reach updateEarnings. An empty result is
     * dropped, but onComplete still runs and builds rows with null earnings.
     */
    private static boolean hasEarningsData(EarningsResult earningsResult) {
        return CommonUtils.isNotEmptyCollection(earningsResult.getData());
    }

    @Override
    public void reload() {
        // Pending detail requests are cancelled first, so results meant for old rows do not bind
        // into positions of the reloaded list.
        cancelRequests();
        refreshPoints();
        super.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(LayoutIds.activity__points, container, false);
    }

    /**
     * Resolves the points URL from the root resource's rewards relation link.
     */
    private static ObservableSource<PointsResult> fetchPoints(HashMap queryParams, UserProfileResult root) {
        return ApiClient.getInstance().getUserServiceDefault()
                .getPoints(ResourceLink.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#rewards"), queryParams);
    }

    @Override
    public void onDestroyView() {
        // Requests are cancelled before the view goes away, so their callbacks stop reaching the
        // fragment's RecyclerView.
        subscriptions.clear();
        subscriptions.dispose();
        super.onDestroyView();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new EarningsAdapter(getActivity(), (position, earningsViewHolder, earnings) ->
                loadEarningsDetail(position, earningsViewHolder, earnings));
        // Stable ids let the RecyclerView keep view holders tied to the same items across
        // notifyDataSetChanged.
        adapter.setHasStableIds(true);
        return adapter;
    }

    @Override
    protected Disposable loadPoints(String serverPath, int page) {
        // Loads one page of points at serverPath, then the earnings for that page's ids, on the
        // API scheduler. Results arrive on the main thread.
        return HealthDataService2.getInstance().fetchPoints(getActivity(), serverPath, buildQueryParams(page), true)
                .flatMap(this::loadEarningsIds)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(PointsFragment::hasEarningsData)
                .subscribeWith(new DisposableObserver<EarningsResult>() {

                    @Override
                    public void onNext(EarningsResult earningsResult) {
                        updateEarnings(earningsResult);
                    }

                    private Earnings findEarnings(EarningsResult earningsResult, String id) {
                        if (earningsResult == null || CommonUtils.isNullOrEmptyCollection(earningsResult.getData())) {
                            return null;
                        }

                        for (Earnings earnings : earningsResult.getData()) {
                            if (TextUtils.equals(earnings.getId(), id)) {
                                return earnings;
                            }
                        }

                        return null;
                    }

                    // Only stores the result; rows are built in onComplete, after both requests
                    // have finished.
                    public void updateEarnings(EarningsResult earningsResult) {
                        PointsFragment.this.earningsResult = earningsResult;
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ErrorUtils.handleGenericError(e, getView(), null);
                        paginator.onLoadFailed();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();

                        // When the adapter is still empty, an opening EarnedAmount row with the
                        // current runningBalance goes in before any point rows.
                        if (adapter.getItemCount() == 0) {
                            // add first entry
                            adapter.addItem(new EarnedAmount(runningBalance));
                        }

                        // A null pointsResult stops here, before any rows are added or the next
                        // path is set.
                        if (pointsResult == null) {
                            return;
                        }

                        List<PointsHolder> points = pointsResult.getData();
                        List<Object> apiPoints = new ArrayList<>();

                        if (CommonUtils.isNotEmptyCollection(points)) {
                            for (PointsHolder point : points) {
                                if (point.hasPoint()) {
                                    Date currentDate = DateUtils2.parseUtcDate(point.getPoint().getTime());

                                    // A dated row is inserted whenever a point falls on a
                                    // different day than balanceDate. It carries runningBalance
                                    // before this point is applied, and balanceDate then moves to
                                    // that day. Points on two different days therefore yield a
                                    // dated row, the first point, a dated row, then the second
                                    // point.
                                    if (!DateUtils2.isSameDayAsDate(balanceDate, currentDate)) {
                                        apiPoints.add(new DatedAmount(currentDate, runningBalance));
                                        balanceDate.setTime(currentDate);
                                    }

                                    // Each point is paired with the earnings record whose id
                                    // matches its object id. The second item is null when the
                                    // point has no object or no record matches.
                                    apiPoints.add(new Pair<>(point, point.getPoint().getObject() == null
                                            ? null
                                            : findEarnings(earningsResult, point.getPoint().getObject().getId())));

                                    // The balance is walked backwards: earned amounts are
                                    // subtracted and spent amounts are added back, so the next row
                                    // sees the balance before this point. From 100, a point
                                    // earning 20 leaves 80, and a following point spending 5 gives
                                    // 85. When both amounts are set, only earned is applied.
                                    if (point.getPoint().getEarned() != null) {
                                        runningBalance = runningBalance - point.getPoint().getEarned();
                                    } else if (point.getPoint().getSpent() != null) {
                                        runningBalance = runningBalance + point.getPoint().getSpent();
                                    }
                                }
                            }
                        }

                        adapter.addItems(apiPoints);

                        // The page's next link becomes the paginator's next path.
                        paginator.setNextPath(ResourceLink.findServerPath(pointsResult.getLinks(), "next", false));

                        // refreshLayout is enabled only after a page that actually held points.
                        if (CommonUtils.isNotEmptyCollection(points)) {
                            refreshLayout.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Disposes and forgets all pending detail requests.
     */
    private void cancelRequests() {
        // Removing through the iterator while looping avoids a ConcurrentModificationException.
        // Every entry is removed, whether or not it was already disposed.
        Iterator iterator = disposables.iterator();

        while (iterator.hasNext()) {
            Disposable disposable = (Disposable) iterator.next();

            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            iterator.remove();
        }
    }

    @Override
    protected MoveHolder findHolderFor(TagState tagState) {
        for (Object object : adapter.getItems()) {
            if (object instanceof Pair) {
                Pair currentPair = ((Pair) object);

                if (currentPair.first instanceof PointsHolder && currentPair.second instanceof Earnings) {
                    PointsHolder pointsHolder = (PointsHolder) currentPair.first;
                    Earnings earnings = (Earnings) currentPair.second;

                    // check if we have a move object
                    if (earnings.getObject() == null
                            || TextUtils.equals(ObjectKind.MOVE.getKind(), earnings.getObject().getKind()) == false) {
                        continue;
                    }

                    if (pointsHolder.getObject() instanceof MoveHolder) {
                        MoveHolder moveHolder = (MoveHolder) pointsHolder.getObject();
                        UserMove userMove = moveHolder.getMove();

                        if (userMove != null
                                && CommonUtils.nullToEmptyString(tagState.entityId).equals(userMove.getId())
                                && CommonUtils.nullToEmptyString(tagState.entityKind).equals(userMove.getKind())) {
                            return moveHolder;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void refreshPoints() {
        // When points are disabled, no balance request is made. Otherwise the previous request is
        // removed from subscriptions before the new one is added, so only one is held.
        if (AppSettings.isPointsEnabled()) {
            if (pointsDisposable != null) {
                subscriptions.remove(pointsDisposable);
            }
            pointsDisposable = loadPoints();
            subscriptions.add(pointsDisposable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start refreshes both the balance and the list each time the fragment
        // is started again.
        reload();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Records a screen-open analytics event each time the view is created.
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(getClass(), getClass())
        );
    }
}
