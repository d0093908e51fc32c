/*
 * Shows the sleep records of one summary period as a list and lets the user delete or edit them.
 * createAdapter builds the HeaderListAdapter and calls reload, which reads the period that
 * newInstance put in the arguments, disposes any earlier fetch and starts fetchSleeps. Loaded
 * records pass through toItems and buildItem into FeedItems for the adapter. Tapping a row asks to
 * confirm a delete, which marks the record deleted, schedules an upload when online and reloads.
 * onStart and onStop register with EventBus and restart a fetch that stopping cut short, and an
 * UpdateSleepEvent triggers a reload.
 */
package app.sleep.summary;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.beans.SleepsResult;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.factory.ParamFactory;

import app.scheduling.TaskScheduler;

import app.core.MiscResourceIds;
import app.core.ResourceIds;

import app.adapters.HeaderListAdapter;

import sleep.SleepUtils;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepHistoryFragment extends BaseRecyclerFragment implements HeaderListAdapter.OnItemClickListener, HeaderListAdapter.OnActionListener {

    /**
     * Created in createAdapter before the first reload, because showLoading, hideLoading and every
     * item lookup go through it.
     */
    private HeaderListAdapter adapter;
    /**
     * The one running fetch. reload and onStop dispose it, so at most one fetch writes into the
     * adapter at a time.
     */
    private Disposable subscription;
    /**
     * Set in onStop when a fetch was still running and cleared in onStart once that fetch has been
     * started again.
     */
    private boolean reloadOnStart;

    /**
     * Maps each raw SleepsDatum to a FeedItem through buildItem and keeps the order. Each element
     * must be a SleepsDatum, or the cast inside the lambda throws ClassCastException.
     */
    private List toItems(List sleeps) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        return CollectionUtils.mapCollection(sleeps, sleepsDatum -> buildItem((SleepsDatum) sleepsDatum));
    }

    /**
     * A null item does nothing and a null id is only logged. Otherwise the record is marked
     * deleted first, and the upload is scheduled only when online. Offline, a toast is shown and
     * the local mark stays.
     */
    private void deleteItem(int position) {
        HeaderListAdapter.FeedItem item = (HeaderListAdapter.FeedItem) adapter.getItem(position);
        if (item != null) {
            String id = item.getId();
            if (id != null) {
                SleepUtils.markDeleted(id);
                ConnectivityChecker.runIfOnline(getActivity(), () -> startUploadTask(), () -> showErrorToast());
            } else {
                Logger2.logInfo("Sleep id is null");
            }
        }
    }

    /**
     * Builds the display strings for one row. Efficiency is a fraction shown as a rounded percent:
     * 0.87 becomes Math.round(87.0) = 87, giving "87%", and a null efficiency gives an empty
     * string.
     */
    private HeaderListAdapter.FeedItem buildItem(SleepsDatum sleep) {
        String efficiency = sleep.getEfficiency() != null ? String.valueOf(Math.round(sleep.getEfficiency().doubleValue() * 100.0)) + "%" : "";
        String bedtime;
        try {
            // A formatting failure falls back to the no_value text and is logged, so one bad
            // record does not drop the whole list.
            bedtime = DateUtils2.formatHoursMinutes(getResources(), sleep.getBed());
        } catch (Exception e) {
            bedtime = getString(ResourceIds.no_value);
            Logger2.logException(e);
        }
        String sleeptime;
        try {
            // An asleep value of -1 means the value is missing, and the no_value text is shown
            // without calling the formatter.
            sleeptime = sleep.getAsleep() != -1 ? DateUtils2.formatHoursMinutes(getResources(), sleep.getAsleep()) : getString(ResourceIds.no_value);
        } catch (Exception e) {
            sleeptime = getString(ResourceIds.no_value);
            Logger2.logException(e);
        }
        // Awoken also uses -1 for missing, but any other value is shown as the raw number and is
        // not formatted as hours and minutes.
        String wakeup = sleep.getAwoken() == -1 ? getString(ResourceIds.no_value) : String.valueOf(sleep.getAwoken());
        String pattern = getString(ResourceIds.sleep_date_format);
        // The record time is parsed as UTC, then formatted with the localized sleep_date_format
        // pattern for the row's date text.
        Date date = DateUtils2.parseUtcDate(sleep.getTime());
        String relativeTime = DateUtils2.formatDateWithPattern(pattern, date);
        String dataSource = SleepUtils.formatNote(sleep);
        boolean originIcon = SleepUtils.resolveOrigin(sleep.getOriginId());
        // Notes can be added only to records that AppUtils does not treat as having an external
        // creator for this origin.
        boolean canAddNote = !AppUtils.isExternalCreator(sleep.getCreator(), sleep.getOriginId());
        return new HeaderListAdapter.FeedItem(sleep.getId(), date, relativeTime, bedtime, sleeptime, wakeup, efficiency, dataSource, originIcon, canAddNote);
    }

    private void startUploadTask() {
        TaskScheduler.schedule(getActivity(), ParamFactory.create("UPLOAD_SLEEP_TASK"));
    }

    /**
     * Does nothing without arguments. The previous subscription is disposed before the new one is
     * stored, so its results cannot overwrite the new list.
     */
    private void reload() {
        if (getArguments() != null) {
            long summaryPeriod = getArguments().getLong("SUMMARY_PERIOD");
            CommonUtils.applyToValue(subscription, disposable -> disposable.dispose());
            subscription = fetchSleeps(summaryPeriod);
        }
    }

    private void showErrorToast() {
        Toast.makeText(getActivity(), ResourceIds.no_connection, Toast.LENGTH_SHORT).show();
    }


    /**
     * reload starts right after deleteItem returns and does not wait for the scheduled upload.
     */
    private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
        deleteItem(position);
        reload();
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static Observable requestSleeps(Map map, String token) {
        return HealthDataService2.getInstance().fetchSleepsFor(map, token);
    }

    private void showLoading(Disposable disposable) {
        adapter.showLoading();
    }

    private void hideLoading() {
        adapter.hideLoading();
    }

    /**
     * A null result, or null or empty data, leaves the list empty. In that case the host activity
     * is finished instead of showing an empty list.
     */
    private void onSleepsLoaded(SleepsResult sleepsResult) {
        List sleeps = Collections.emptyList();
        if (sleepsResult != null && !CommonUtils.isNullOrEmptyCollection(sleepsResult.getData())) {
            sleeps = toItems(sleepsResult.getData());
        }
        if (CommonUtils.isNullOrEmptyCollection(sleeps)) {
            getActivity().finish();
        } else {
            adapter.setItems(sleeps, true);
        }
    }

    /**
     * No retry handler is passed, unlike the summary screen, which retries with loadData.
     */
    private void onLoadError(Throwable error) {
        ErrorUtils.handleGenericError(error, getView(), null);
    }


    /**
     * Stores the period under SUMMARY_PERIOD. This is the only place reload reads it from.
     */
    public static SleepHistoryFragment newInstance(long period) {
        SleepHistoryFragment fragment = new SleepHistoryFragment();
        Bundle args = new Bundle();
        args.putLong("SUMMARY_PERIOD", period);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The query window runs from noonOfDay(period - 1) up to noonOfDay(period), with at most 250
     * records per page. PaginatedRequests.fetchAll passes a paging token s to each request. Work
     * runs on the io scheduler and results arrive on the main thread. The loading indicator hides
     * in doFinally, which runs on success, on error and on dispose.
     */
    private Disposable fetchSleeps(long period) {
        Map params = new HashMap();
        params.put("from", DateUtils2.toIsoUtcString(new Date(DateUtils2.noonOfDay(period - 1))));
        params.put("before", DateUtils2.toIsoUtcString(new Date(DateUtils2.noonOfDay(period))));
        params.put("limit", String.valueOf(250));
        return PaginatedRequests.fetchAll(s -> requestSleeps(params, s), new SleepsResult())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading((Disposable) disposable))
                .doFinally(() -> hideLoading())
                .subscribe(sleepsResult -> onSleepsLoaded((SleepsResult) sleepsResult), error -> onLoadError((Throwable) error));
    }

    /**
     * Opens manual entry for the tapped record's id. A null item or a null id is ignored.
     */
    @Override
    public void onAction(int position) {
        HeaderListAdapter.FeedItem item = (HeaderListAdapter.FeedItem) adapter.getItem(position);
        if (item != null) {
            String id = item.getId();
            if (id != null) {
                SleepManualEntryActivity.launchWithSleepId(getActivity(), id);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_sleep_history;
    }

    /**
     * The listeners are set and the field is assigned before reload, because the fetch's
     * doOnSubscribe calls adapter.showLoading.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new HeaderListAdapter(null, getString(ResourceIds.no_value));
        adapter.setActionListener(this);
        adapter.setClickListener(this);
        reload();
        return adapter;
    }

    /**
     * When the item is not enabled, the message starts with a line naming the data source, taken
     * from item.getValue(), before the delete question. The dialog is shown with false as its last
     * argument.
     */
    @Override
    public void onItemClick(int position) {
        HeaderListAdapter.FeedItem item = (HeaderListAdapter.FeedItem) adapter.getItem(position);
        String message = (!item.isEnabled() ? getString(ResourceIds.sleep_source_note, getString(ResourceIds.sleep_source_name), item.getValue()) + "\n" : "") + getString(ResourceIds.delete_sleep_message);
        DialogHelper.getInstance().showFullDialog(getActivity(), getString(ResourceIds.delete_sleep_title), message,
                (dialog, which) -> onDeleteConfirmed(position, dialog, which),
                (dialog, w) -> onDeleteCancelled(dialog, w), ResourceIds.delete, ResourceIds.cancel, false);
    }

    public void onEventMainThread(UpdateSleepEvent event) {
        reload();
    }

    /**
     * registerSticky also delivers an UpdateSleepEvent that was already posted as sticky, which
     * triggers a reload.
     */
    @Override
    public void onStart() {
        super.onStart();
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        if (reloadOnStart) {
            reloadOnStart = false;
            reload();
        }
    }

    @Override
    public void onStop() {
        // Disposing here stops load results from reaching the adapter while the fragment is
        // stopped. A fetch cut short here is started again in onStart.
        reloadOnStart = subscription != null && !subscription.isDisposed();
        CommonUtils.applyToValue(subscription, disposable -> disposable.dispose());
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
