/*
 * Shows the connectable services with their connection state, and opens a settings screen for the
 * one tapped. Each refresh fetches services from the catalog repository off the main thread and
 * skips empty results. On the main thread it rebuilds the list from those services plus Health
 * Connect and, when enabled, the direct and paired services, all sorted by name. The connection
 * fields and layoutMode are injected at the start of onCreateView. Besides the base class
 * triggers, refresh also runs on every resume and on a sticky ServiceRefreshEvent.
 */
package app.connections;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.ServiceConnectionHolder;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.model.beans.SettingsApp;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.adapters.SettingsAdapter;
import app.async.AndroidSchedulers;
import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.di.Session;
import app.network3.ApiClient;

import analytics.events.ScreenEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

import healthconnect.HealthConnectConnection;
import bluetooth.BluetoothStatus;
import connection.ConnectionStatus2;

import io.reactivex.observers.DisposableObserver;

public class ServicesListFragment extends ServicesBaseFragment implements SettingsAdapter.OnSettingsAppClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Connection state of the paired service. It is read only when that service is enabled in
     * AppSettings.
     */
    BluetoothStatus pairedService;

    /**
     * Connection state of the direct service. It is read only when AppSettings enables that
     * service.
     */
    ConnectionStatus2 optionalService;

    HealthConnectConnection healthConnectService;

    /**
     * Passed to the SettingsAdapter constructor.
     */
    int layoutMode;

    protected SettingsAdapter adapter;
    /**
     * Shared between the adapter seed and every reload. updateItems clears and refills this same
     * instance, and getItems returns it.
     */
    private final List items = new ArrayList<>();
    private View loadingView;
    private TextView errorView;
    /**
     * Connected entries in the last loaded list, including the extra Health Connect, direct and
     * paired rows. onAppClick sends it with the opened entry.
     */
    private int connectedCount = 0;

    /**
     * Compares names case-insensitively, so "apple" sorts before "Banana". If either name is null,
     * the pair compares as equal (0).
     */
    private Comparator<SettingsApp> nameComparator = (o1, o2) -> compareByName(o1, o2);

    private CatalogRepository serviceRepository;

    public ServicesListFragment() {
        serviceRepository = CatalogRepository.getInstance();
    }

    private void injectDependencies() {
        if (getContext() != null) {
            Context context = getContext().getApplicationContext();
            if (context instanceof Session) {
                Session session = (Session) context;
                session.getRepository().injectServicesListFragment(this);
            }
        }
    }

    /**
     * Requests the activity-recognition permission. It is wired as the adapter's toggle callback.
     */
    private void openAppSettings() {
        PermissionUtils.requestActivityRecognition(getActivity());
    }

    private static int compareByName(SettingsApp o1, SettingsApp o2) {
        String name1 = o1.getName();
        String name2 = o2.getName();
        if (name1 != null && name2 != null) {
            return name1.compareToIgnoreCase(name2);
        }else{
            return 0;
        }
    }

    private void showError(String description) {
        ErrorUtils.showTextAndHideViews(getRecyclerView(), loadingView, errorView, description);
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.settings_fragment;
    }

    /**
     * Seeds the adapter with whatever items are already loaded, which is none before the first
     * result.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new SettingsAdapter(getActivity(), layoutMode);
        adapter.addApps(items);
        adapter.setClickListener(this);
        adapter.setToggleListener(() -> ServicesListFragment.this.openAppSettings());
        return adapter;
    }

    /**
     * Shows the loading view until onComplete or onError arrives. The filter drops lists that
     * CommonUtils rejects as empty, so in that case no onNext runs and onComplete reveals the
     * previous rows.
     */
    @Override
    protected CompositeDisposable createSubscription(HealthDataService2 healthDataService) {
        showLoading();
        Disposable subscription = serviceRepository.getServices2(new HashMap<>())
            .filter(value -> CommonUtils.isNotEmptyCollection(value))
            .subscribeOn(ApiClient.createScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<List<ServiceConnectionHolder>>() {

                @Override
                public void onComplete() {
                    showContent();
                }

                // Reveals the content views, then shows the load-error text. The retry action
                // calls refresh, which disposes this subscription and starts a new one.
                @Override
                public void onError(Throwable e) {
                    showContent();
                    showError(getString(ResourceIds.ServicesLoadError));
                    ErrorUtils.handleGenericError(e, getRecyclerView(), v -> retry(v));
                }

                @Override
                public void onNext(List<ServiceConnectionHolder> services) {
                    updateItems(services);
                }

                private void retry(View v) {
                    refresh();
                }

            // Rebuilds from scratch so repeated results do not duplicate rows. Holders without a
            // service are skipped and not counted. For example, three fetched services with one
            // connected, Health Connect connected, the direct service enabled but not connected,
            // and the paired service disabled give five rows and a connectedCount of 2.
            private void updateItems(List<ServiceConnectionHolder> services) {
                adapter.clearApps();
                items.clear();
                connectedCount = 0;
                for (ServiceConnectionHolder holder : services) {
                    ServiceDatum service = holder.getService();
                    if (service == null) {
                        continue;
                    }
                    if (holder.isConnected()) {
                        connectedCount++;
                    }
                    items.add(new SettingsApp(service.getKey(), service.getName(), service.getIcon(), holder.isConnected()));
                }
                // add health connect
                SettingsApp healthConnectService = new SettingsApp(getString(ResourceIds.HealthConnectId), getString(ResourceIds.HealthConnect), getString(ResourceIds.HealthConnectId), ServicesListFragment.this.healthConnectService.isConnected());
                items.add(healthConnectService);
                if (ServicesListFragment.this.healthConnectService.isConnected()) {
                    connectedCount++;
                }
                // add direct service if available
                if (AppSettings.isDirectServiceEnabled()) {
                    // The service id also fills the third constructor argument, as for the Health
                    // Connect row.
                    SettingsApp settingsApp = new SettingsApp(getString(ResourceIds.DirectServiceId), getString(ResourceIds.DirectServiceName), getString(ResourceIds.DirectServiceId), ServicesListFragment.this.optionalService.isConnected());
                    items.add(settingsApp);
                    if (ServicesListFragment.this.optionalService.isConnected()) {
                        connectedCount++;
                    }
                }
                // add Paired service if available
                if (AppSettings.isPairedServiceEnabled()) {
                    SettingsApp settingsApp = new SettingsApp(getString(ResourceIds.PairedServiceId), getString(ResourceIds.PairedServiceName), getString(ResourceIds.PairedServiceId), ServicesListFragment.this.pairedService.isConnected());
                    items.add(settingsApp);
                    if (ServicesListFragment.this.pairedService.isConnected()) {
                        connectedCount++;
                    }
                }
                // Sorting runs after all extra rows are added, so they mix into name order instead
                // of staying at the end. The adapter gets the items only after the sort.
                Collections.sort(items, nameComparator);
                adapter.addApps(items);
            }
        });

        return new CompositeDisposable(subscription);
    }

    protected int getTitleRes() {
        return ResourceIds.PairDevice;
    }

    protected List getItems() {
        return items;
    }

    protected void showContent() {
        loadingView.setVisibility(View.GONE);
        getRecyclerView().setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        setContentVisible(true);
    }

    protected void showLoading() {
        getRecyclerView().setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        setContentVisible(false);
    }

    /**
     * Packs the service id, name and connectedCount, takes the request code from requestCodeFor,
     * and copies the host's hide-bottom-navigation flag, which defaults to false. The final
     * startActivity uses getActivity() without a check, so the fragment must be attached.
     */
    @Override
    public void onAppClick(SettingsApp settingsApp) {
        Bundle data = new Bundle();
        data.putString("bundle_key_service_id", settingsApp.getId());
        data.putString("bundle_key_service_name", settingsApp.getName());
        data.putInt("bundle_key_services_connected", connectedCount);

        Intent intent = ActivityWithArrowBack.createIntent(getActivity(), requestCodeFor(settingsApp), data);

        Intent hostIntent = null;

        if (getActivity() != null) {
            hostIntent = getActivity().getIntent();
        }

        if (hostIntent != null) {
            intent.putExtra("HIDE_BOTTOM_NAVIGATION_KEY", hostIntent.getBooleanExtra("HIDE_BOTTOM_NAVIGATION_KEY", false));
        }

        getActivity().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs first so the service fields and layoutMode are set before the base view
        // code and the loads below read them.
        injectDependencies();

        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        loadingView = contentView.findViewById(ResourceIds2.loading_view);
        errorView = (TextView) contentView.findViewById(ResourceIds2.error_view);
        TextView pageTitle = (TextView) contentView.findViewById(ResourceIds2.page_title);
        pageTitle.setText(getTitleRes());
        // A sticky registration also delivers a ServiceRefreshEvent that was posted while this
        // fragment was not registered, such as the one WebAuthFragment posts after its redirect.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        Intent intent = getActivity().getIntent();
        // The tracking state arrives parcelled and may be absent, in which case the screen event
        // is tracked with null.
        Parcelable trackingState = intent.getParcelableExtra("tracking state");
        TrackingState state = trackingState != null ? (TrackingState) Parcels.unwrap(trackingState) : null;
        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.SETTINGS_TRACKING_DEVICES_SCREEN_CREATED, state);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Removes the sticky event before refreshing so it is handled once and not delivered again to
     * the next sticky registration.
     */
    public void onEventMainThread(ServiceRefreshEvent serviceRefreshEvent) {
        EventBus.getDefault().removeStickyEvent(serviceRefreshEvent);
        refresh();
    }

    /**
     * Reloads on every resume, and refresh first disposes any load that is still running.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the automatic step counter preference affects the adapter, by refreshing its
        // tracker row.
        if ("AUTOMATIC_STEP_COUNTER_MODE".equals(key)) {
            adapter.refreshTrackerRow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for activity recognition on each start while the settings report it is needed.
        // Preference listening covers only the span from onStart to onStop.
        if (TrackerApplication.getInstance2().getSettings().needsActivityRecognition()) {
            PermissionUtils.requestActivityRecognition(getActivity());
        }
        TrackerApplication.getInstance2().getSettings().getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TrackerApplication.getInstance2().getSettings().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
