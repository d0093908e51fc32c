/*
 * Hosts a two-tab pager with a chart and a list, and holds the sleep-summary state both tabs show.
 * loadData fetches summaries for the current timePeriod through CacheManager and publishes
 * SummaryState snapshots to the registered StateListeners. The first snapshot says loading with an
 * empty list, then the loaded list follows, then clearLoadingState marks loading as finished. The
 * period comes from the menu, from saved instance state or from a sticky CustomTimePeriod read in
 * onResume. UpdateSleepEvent and RefreshEvent mark the summaries cache dirty and reload.
 */
package app.sleep.summary;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import app.sync.SleepsSyncAction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.fragments.TabbedFragment2;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.beans.SleepsResult;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TimePeriod;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class SleepSummaryFragment extends TabbedFragment2 {

    /**
     * Starts as today. It is replaced by the menu, by restored state or by a sticky
     * CustomTimePeriod, and its bounds form the cache key.
     */
    private CustomTimePeriod timePeriod = TimePeriod.TODAY.toTimePeriod();
    /**
     * Holds the summaries load and the background sleeps sync. loadData and onStop clear it, which
     * cancels both while leaving it usable for later adds.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean reloadOnResume;
    private List listeners = new ArrayList();
    /**
     * Starts as loading with an empty list, so a listener that attaches before the first result
     * shows the loading state.
     */
    private SummaryState state = new SummaryState(true, new ArrayList(), timePeriod);

    /**
     * The sticky event is removed so that the next registerSticky in onResume does not deliver it
     * again.
     */
    public void onEventMainThread(UpdateSleepEvent event) {
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_SUMMARIES);
        loadData();
    }

    public void onEventMainThread(RefreshEvent event) {
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_SUMMARIES);
        loadData();
    }

    @Override
    protected int getTabCount() {
        return 2;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new SummaryPagerAdapter(getChildFragmentManager());
    }

    /**
     * Removing before adding keeps a listener from being stored twice. The current state is pushed
     * at once, so a listener that attaches after a load still gets its data.
     */
    public void addListener(StateListener listener) {
        listeners.remove(listener);
        listeners.add(listener);
        listener.onStateChanged(state);
    }

    /**
     * Clearing first cancels any earlier load and its sync. fetchSummaries notifies listeners of
     * the loading state while this line runs, before anything subscribes.
     */
    protected void loadData() {
        CommonUtils.applyToValue(disposables, disposable -> disposable.clear());
        Observable observable = fetchSummaries().compose(PaginatedRequests.asyncTransformer());
        Disposable subscription = observable.doOnSubscribe((disposable) -> showLoadingDialog((Disposable) disposable))
                .doFinally(() -> dismissLoadingDialog())
                .subscribe(summariesResult -> onSummariesLoaded((SummariesResult) summariesResult),
                        throwable -> showError((Throwable) throwable));
        disposables.add(subscription);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners must not add or remove listeners inside onStateChanged, because the loop walks the
     * live list.
     */
    public void notifyListeners(SummaryState state) {
        for (StateListener listener : (List<StateListener>) listeners) {
            listener.onStateChanged(state);
        }
    }

    /**
     * The period is restored before loadData, so the first load uses the period saved before
     * recreation. setHasOptionsMenu is needed for onOptionsItemSelected to be called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable("TIME_PERIOD_KEY");
            if (parcelable != null) {
                timePeriod = (CustomTimePeriod) Parcels.unwrap(parcelable);
            }
        }
        loadData();
    }

    /**
     * Each period item replaces timePeriod and reloads, and refresh marks the cache dirty first.
     * The custom item starts the selection activity and loads the current period. The chosen
     * period arrives later as a sticky CustomTimePeriod that onResume applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIds2.action_refresh) {
            CacheManager.INSTANCE.markAllDirty(RequestType.GET_SUMMARIES);
            loadData();
            return true;
        }
        if (id == ResourceIds2.action_today) {
            timePeriod = TimePeriod.TODAY.toTimePeriod();
            loadData();
            return true;
        }
        if (id == ResourceIds2.action_week) {
            timePeriod = TimePeriod.WEEK.toTimePeriod();
            loadData();
            return true;
        }
        if (id == ResourceIds2.action_month) {
            timePeriod = TimePeriod.MONTH.toTimePeriod();
            loadData();
            return true;
        }
        if (id == ResourceIds2.action_custom_period) {
            SelectCustomPeriodActivity.start(getActivity(), timePeriod);
            loadData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // skipped when it already happened.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
        CustomTimePeriod stickyEvent = (CustomTimePeriod) de.greenrobot.event.EventBus.getDefault().getStickyEvent(CustomTimePeriod.class);
        if (stickyEvent != null) {
            // The sticky period is removed so that it is applied only once.
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(CustomTimePeriod.class);
            timePeriod = stickyEvent;
            loadData();
        } else if (reloadOnResume) {
            // A load cut short in onStop is started again.
            loadData();
        }
        // This is cleared on every path, including after a new period has been loaded.
        reloadOnResume = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("TIME_PERIOD_KEY", Parcels.wrap(timePeriod));
    }

    /**
     * state.loading must be read before clear, because clearing disposes the load and its
     * doFinally runs clearLoadingState, which sets loading to false.
     */
    @Override
    public void onStop() {
        super.onStop();
        reloadOnResume = state.loading;
        CommonUtils.applyToValue(disposables, disposable -> disposable.clear());
        de.greenrobot.event.EventBus.getDefault().unregister(this);

    }

    /**
     * Position 0 gives the chart fragment and any other position gives the list fragment. The
     * titles are indexed by position, so getTabCount must not exceed the length of titleIds.
     */
    private class SummaryPagerAdapter extends FragmentPagerAdapter {
        private final int[] titleIds = {ResourceIds.tab_chart, ResourceIds.tab_list};

        public SummaryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return SummaryChartFragment.newInstance();
            }
            return SleepSummaryFragment2.newInstance();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titleIds[position]);
        }
    }

    /**
     * A snapshot passed to listeners. The list is stored as given and is not copied.
     */
    class SummaryState {

        final boolean loading;
        final List summaries;
        final CustomTimePeriod period;

        SummaryState(boolean loading, List summaries, CustomTimePeriod period) {
            this.loading = loading;
            this.summaries = summaries;
            this.period = period;
        }
    }

    public interface StateListener {

        void onStateChanged(SummaryState state);
    }

    /**
     * Keeps an item when any of bed, asleep or awoken is not -1, then reverses the order. For
     * example, [A with all -1, B, C] becomes [C, B]. A null result gives an empty list, and null
     * data is treated as empty.
     */
    private List toSummaryList(SummariesResult summariesResult) {
        if (summariesResult != null) {
            List summaries = CommonUtils.nullToEmptyList(summariesResult.getData());
            List displayableSummaries = new ArrayList();
            for (SummariesResult.SummaryItem summaryItem : (List<SummariesResult.SummaryItem>) summaries) {
                if (summaryItem.getBed() != -1 || summaryItem.getAsleep() != -1 || summaryItem.getAwoken() != -1) {
                    displayableSummaries.add(summaryItem);
                }
            }
            Collections.reverse(displayableSummaries);
            return displayableSummaries;
        }
        return Collections.emptyList();
    }

    private void showLoadingDialog(Disposable disposable) {
        DialogHelper.getInstance().showProgressIfNeeded(getContext());
    }

    private static void dismissLoadingDialog() {
        DialogHelper.getInstance().dismissProgress();
    }

    private void onSummariesLoaded(SummariesResult summariesResult) {
        List displayableSummaries = toSummaryList(summariesResult);
        state = new SummaryState(false, displayableSummaries, timePeriod);
        notifyListeners(state);
    }

    private void onRetryClicked(View view) {
        loadData();
    }

    private void showError(Throwable throwable) {
        ErrorUtils.handleGenericError(throwable, getView(), view -> onRetryClicked(view));
    }

    private static Observable requestSummaries(Map params, String token) {
        return HealthDataService2.getInstance().fetchSummariesFor(params, token);
    }

    /**
     * Receives the sync result and ignores it.
     */
    private static void onSleepsResult(SleepsResult sleepsResult) {

    }

    private ObservableSource prepareSummaries(SummariesResult summariesResult) {
        // Starts a sleeps sync in the background; its result is ignored
        SleepsSyncAction action = new SleepsSyncAction(true);
        // The sync subscription goes into disposables, so loadData and onStop cancel it along with
        // the load. The summaries pass through unchanged.
        disposables.add(action.createObservable()
                .subscribe((value) -> onSleepsResult((SleepsResult) value), (error) -> Logger2.logException((Throwable) error)));

        return Observable.just(summariesResult);
    }

    /**
     * Keeps the summaries already in state and only clears loading. After success that is the
     * loaded list. After an error or a dispose it is the empty list set when loading began.
     */
    private void clearLoadingState() {
        state = new SummaryState(false, state.summaries, timePeriod);
        notifyListeners(state);
    }

    /**
     * The period bounds are copied into the CUSTOM constant, whose parameters become the query
     * with 250 per page. The cache key joins the bounds, so 1000 and 2000 give "1000-2000".
     * Listeners get the loading state as soon as this method runs.
     */
    private Observable fetchSummaries() {
        // CUSTOM is a single shared enum constant, so its custom bounds are overwritten on each
        // call.
        TimePeriod custontime = TimePeriod.CUSTOM;
        custontime.setCustomStart(timePeriod.getFrom());
        custontime.setCustomEnd(timePeriod.getBefore());

        Map params = custontime.toParams();
        params.put("limit", String.valueOf(250));
        Observable request = PaginatedRequests.fetchAll(s -> requestSummaries(params, s), new SummariesResult());
        String key = timePeriod.getFrom() + "-" + timePeriod.getBefore();
        Observable loadObservable = CacheManager.INSTANCE.loadWithKey(request, RequestType.GET_SUMMARIES, key, params);
        state = new SummaryState(true, Collections.emptyList(), timePeriod);
        notifyListeners(state); //once we start loading showing loading indicator
        return loadObservable
                .flatMap(result -> prepareSummaries((SummariesResult) result))
                .compose(PaginatedRequests.asyncTransformer())
                .doFinally(() -> clearLoadingState());
    }

}
