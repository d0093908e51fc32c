/*
 * Shows a feelings chart, hosted in a child StressChartFragment, together with the date of the
 * user's most recent feelings entry and a prompt that opens the coach chat. refreshData starts two
 * independent network loads on a background scheduler and handles their results on the main
 * thread. Health scores feed the chart, and the feelings list sets the date text and the coach
 * message. The loads run when the view is created, on every resume, from the refresh menu item, on
 * a RefreshEvent from the event bus and from error retry actions. All subscriptions live in one
 * CompositeDisposable, which is cleared before each reload and disposed in onDestroy.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.StringIds;
import app.network3.ApiClient;

import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.MeFeelingsResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.CheckYourCoachView;

import chart2.ChartDataBuilder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

public class FeelingsCoachFragment extends Fragment implements View.OnClickListener {

    private StressChartFragment feelingsFragment;
    private View emptyView;
    private TextView lastFeelingsDateText;
    private CheckYourCoachView checkCoachView;
    private View feelingsContainer;
    /**
     * Created in onCreate, before onCreateView calls refreshData, because every load is added to
     * it.
     */
    private CompositeDisposable disposables;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(MiscResourceIds.fragment_stress_scroll, container, false);
        setHasOptionsMenu(true);

        // The chart must exist before refreshData runs at the end of this method, because
        // loadHealthScores reads its request parameters from it.
        feelingsFragment = StressChartFragment.newInstance();
        FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction().replace(ResourceIds2.container_stress, feelingsFragment, StressChartFragment.class.getSimpleName()));

        // Local reference used only to attach the coach-chat click; the field is set from the same
        // view id below.
        CheckYourCoachView checkCoachView = (CheckYourCoachView) rootView.findViewById(ResourceIds2.checkYourCoachView);
        checkCoachView.setOnClickListener(this::openCoachChat);

        feelingsContainer = rootView.findViewById(ResourceIds2.feelings_container);
        lastFeelingsDateText = rootView.findViewById(ResourceIds2.last_feelings_date_text);
        this.checkCoachView = rootView.findViewById(ResourceIds2.checkYourCoachView);
        emptyView = rootView.findViewById(ResourceIds2.empty_view);
        emptyView.setOnClickListener(this);
        // All three panes start hidden and are shown only by the load callbacks.
        ViewUtils.setVisibilityAll(View.GONE, feelingsContainer, emptyView, checkCoachView);

        refreshData();
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the secondary action on this screen; refresh stays available and is handled below.
        menu.findItem(ResourceIds2.item_secondary).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ResourceIds2.item_refresh) {
            refreshData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        // onResume runs many times, so registration is guarded to avoid registering twice; onStop
        // unregisters.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Event-bus handler run on the main thread; any RefreshEvent posted while this fragment is
     * registered reloads both data sets.
     */
    public void onEventMainThread(RefreshEvent refreshEvent) {
        refreshData();
    }

    public void refreshData() {
        // Clearing first disposes any loads still in flight, so an older response cannot overwrite
        // a newer one.
        disposables.clear();
        disposables.add(loadHealthScores());
        disposables.add(loadFeelings());
    }

    private Disposable loadHealthScores() {
        return HealthDataService2.getInstance().fetchHealthScoresAll(feelingsFragment.getParams())
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserHealthScoreResult>() {
                    @Override
                    public void onNext(UserHealthScoreResult healthScoreResult) {
                        bindHealthScores(healthScoreResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no network the chart shows a no-connection text. The generic
                        // handler then shows the error with a retry action that calls refreshData.
                        if (!ConnectivityChecker.isNetworkAvailable()) {
                            feelingsFragment.showNoDataText(StringIds.no_internet_connection);
                        }
                        ErrorUtils.handleGenericError(e, getView(), v -> refreshData());
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void bindHealthScores(UserHealthScoreResult result) {
                        List<DatumHealthScores> data = result.getData();
                        // Only feelings-type scores become chart points; a null or empty list
                        // shows a no-data text instead.
                        if (CommonUtils.isNotEmptyCollection(data)) {
                            List dataPoints = ChartDataBuilder.toDataPoints(data, DatumHealthScores.Type.FEELINGS);
                            feelingsFragment.updateData(dataPoints);
                        } else {
                            feelingsFragment.showNoDataText(StringIds.no_data);
                        }
                    }
                });
    }

    private Disposable loadFeelings() {
        return HealthDataService2.getInstance().fetchCurrentUserMessages()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .doAfterTerminate(this::showEmptyView)
                .subscribeWith(new DisposableObserver<MeFeelingsResult>() {
                    @Override
                    public void onNext(MeFeelingsResult meFeelingsResult) {
                        bindFeelings(meFeelingsResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        ErrorUtils.handleGenericError(e, getView(), v -> refreshData());
                        feelingsContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void bindFeelings(MeFeelingsResult result) {
                        List<Feelings> data = result.getData();

                        // The coach prompt is shown in every case; only its message and flag
                        // differ.
                        checkCoachView.setVisibility(View.VISIBLE);

                        if (data == null || data.isEmpty()) {
                            feelingsContainer.setVisibility(View.GONE);
                            checkCoachView.setMessage(StringIds.msg_no_recent_feelings, false);
                            return;
                        }

                        try {
                            // The first entry's modification time is used as the last feelings
                            // date. It is parsed as an ISO date and formatted with the
                            // date_middle_day pattern.
                            Calendar modificationTime = DateUtils2.parseIsoDateCalendar(data.get(0).getModificationTime());
                            lastFeelingsDateText.setText(DateUtils2.formatDateWithPattern(getString(StringIds.date_middle_day), modificationTime.getTime()));
                            feelingsContainer.setVisibility(View.VISIBLE);
                            checkCoachView.setMessage(StringIds.msg_coach, true);
                        } catch (Exception e) {
                            Logger2.logException(e);
                            feelingsContainer.setVisibility(View.GONE);
                            checkCoachView.setMessage(StringIds.msg_no_recent_feelings, false);
                        }
                    }
                });
    }

    /**
     * Shown after each feelings load; a tap on it is handled in onClick.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void openCoachChat(View view) {
        // Opens the coach chat for all categories and records this class as the referrer.
        CoachChatActivity.startWithState(getActivity(), Category.ALL_COACH_CATEGORIES, TrackingState.ofRefer(getClass()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds2.empty_view) {
            // Launches ActivityWithArrowBack with the fixed value 43975.
            ActivityWithArrowBack.start(getActivity(), 43975);
        }
    }
}
