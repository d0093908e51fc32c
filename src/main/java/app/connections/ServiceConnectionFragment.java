/*
 * Shows one service's connection state and lets the user create, authorize, refresh, revoke, sync
 * and save that connection. On each resume, loadService fetches the service and its connection
 * together, stores them in the service and connection fields, and calls updateViews, which picks
 * button labels and visibility from the connection status and rebuilds the parameter views. Button
 * clicks go through onClick into network calls whose results also end in updateViews. Creating
 * runs createConnection, then initConnection, then authorizeConnection, which opens a browser or
 * web view; the web view returns through onActivityResult, and the browser path returns through
 * onResume. Every subscription is added to one CompositeDisposable that lives from onViewCreated
 * to onDestroyView.
 */
package app.connections;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.ralnoto.tracker.legacy.activities.ConnectionWebViewActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.ServiceConnectionHolder;
import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.ConnectionStatus;
import com.ralnoto.tracker.legacy.model.beans.InitConnectionResult;
import com.ralnoto.tracker.legacy.model.beans.Option;
import com.ralnoto.tracker.legacy.model.beans.Parameter;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.model.beans.ServicesResult;
import com.ralnoto.tracker.legacy.model.beans.UserConnectionsResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.viewmodel.BaseSettingViewModel;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.SettingViewFactory;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;

import email.BrowserUtils;

import markdown.HtmlRenderer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.databinding.ButtonBarBaseBinding;

import app.core.BindingVariables;
import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;

import app.network3.LinkUtils;
import app.network3.ApiClient;

import retrofit2.Response;

import app.adapters.MovesAppConnection;

import io.reactivex.observers.DisposableObserver;

import analytics.events.UserActionEvent;
import analytics.events.ScreenEvent;

import analytics.CacheManager;
import analytics.RequestType;

import app.locale.LocaleUtils;

/**
 * Acts as the click listener for all five buttons, and onClick tells them apart by view id.
 */
public class ServiceConnectionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The service id, name and connected-services count are fragment arguments written by
     * newInstance and read throughout.
     */
    private static final String BUNDLE_KEY_SERVICE_ID = "bundle_key_service_id";
    private static final String BUNDLE_KEY_SERVICE_NAME = "bundle_key_service_name";
    private static final String BUNDLE_KEY_SERVICES_CONNECTED = "bundle_key_services_connected";
    /**
     * The current, extra, parameter id and redirect URI keys are read from the result intents
     * handled in onActivityResult.
     */
    private static final String BUNDLE_KEY_CURRENT = "bundle_key_current";
    private static final String BUNDLE_KEY_EXTRA = "bundle_key_extra";
    private static final String BUNDLE_KEY_PARAMETER_ID = "bundle_key_parameter_id";
    private static final String BUNDLE_KEY_REDIRECT_URI = "bundle_key_redirect_uri";
    /**
     * Request codes passed to the settings and web screens and matched in onActivityResult's
     * switch.
     */
    private static final int REQ_SETTING_DETAILS = 1;
    private static final int REQ_WEB_CALLBACK = 2;

    /**
     * Used only by loadService to fetch the service description; connection calls go through
     * HealthDataService2.
     */
    private CatalogRepository connectionApi = CatalogRepository.getInstance();
    private ButtonBarBaseBinding binding;
    /**
     * Set by loadService; updateViews, createConnection, saveConnection and the deep-link builders
     * dereference it without a null check, so they need a completed load.
     */
    private ServiceDatum service;
    /**
     * Null means no connection is known; it is written only through setConnection, which also
     * resets the button visibility.
     */
    private ConnectionDatum connection;
    /**
     * Created in onViewCreated and disposed in onDestroyView; revokeConnection clears it to cancel
     * in-flight requests before deleting.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Set once initConnection gets a response; together with pendingCreate it lets
     * showConnectedNotification show its dialog once.
     */
    private boolean pendingAuthorize;
    /**
     * Set when createConnection succeeds; cleared only by showConnectedNotification after the
     * dialog is shown.
     */
    private boolean pendingCreate;

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_connection_settings;
    }

    /**
     * Resets the count only when it is exactly 1. For example, with 1 connected service, a revoke
     * sets it to 0 and the next retry click creates directly, while a count of 2 stays 2 and still
     * prompts.
     */
    void postServiceRefresh() {
        //reset the connected-services marker and tell the services list to refresh
        if (getArguments() != null && getArguments().getInt(BUNDLE_KEY_SERVICES_CONNECTED) == 1) {
            getArguments().putInt(BUNDLE_KEY_SERVICES_CONNECTED, 0);
        }

        // Posted as sticky so a subscriber that registers after this call still receives the
        // latest event.
        de.greenrobot.event.EventBus.getDefault().postSticky(new ServiceRefreshEvent());
    }

    @Override
    public void onActivityResult(int resultCode, int responseCode, final Intent data) {
        super.onActivityResult(resultCode, responseCode, data);
        // Any result other than OK, including a cancel, is ignored, and the intent is read only
        // after this check.
        if (responseCode != Activity.RESULT_OK) {
            return;
        }
        switch (resultCode) {
            //handle all back from settings screen
            case REQ_SETTING_DETAILS: {
                // The settings screen returns the chosen option's name under the current key and
                // the parameter key inside the extra bundle.
                final String currentId = data.getStringExtra(BUNDLE_KEY_CURRENT);
                final Bundle extra = data.getBundleExtra(BUNDLE_KEY_EXTRA);
                // Without the extra bundle there is no parameter to update, so the selection is
                // dropped.
                if (extra != null) {
                    applyOptionSelection(extra.getString(BUNDLE_KEY_PARAMETER_ID), currentId);
                }
                break;
            }
            //back from connection web screen
            case REQ_WEB_CALLBACK: {
                final String redirectLink = data.getStringExtra(BUNDLE_KEY_REDIRECT_URI);
                // A redirect that does not start with this service's deep link shows the default
                // error, but the connection is reloaded in both cases so the screen follows the
                // server state.
                if (!redirectLink.startsWith(AppUtils.buildServiceDeepLink(getActivity(), service.getKey()))) {
                    ErrorUtils.showDefaultError(binding.getRoot());
                }
                loadConnection();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // The retry button takes the create path when there is no connection, or when it is
        // created, revoked or invalid. The null check comes first, so the status is never read
        // from a null connection. An initiated connection is refreshed instead.
        if (viewId == ResourceIds2.retryButton) {
            if (connection == null ||
                (ConnectionStatus.fromString(connection.getStatus()) == ConnectionStatus.CREATED ||
                    ConnectionStatus.fromString(connection.getStatus()) == ConnectionStatus.REVOKED ||
                    !connection.getValid())) {
                // If the arguments report other connected services, the user must confirm first,
                // and onCreateConfirmed then calls createConnection. For example, a count of 2
                // shows the question dialog, while 0 creates straight away.
                if (getArguments() != null &&
                    getArguments().getInt(BUNDLE_KEY_SERVICES_CONNECTED) > 0) {
                    DialogHelper.getInstance().showQuestionDialog(
                        getActivity(),
                        getString(ResourceIds.report_second_connection),
                        this::onCreateConfirmed,
                        ResourceIds.second_connection_confirm,
                        ResourceIds.cancel
                    );
                } else {
                    createConnection();
                }
            } else if (ConnectionStatus.fromString(connection.getStatus()) == ConnectionStatus.INITIATED) {
                refreshConnection();
            }
        } else if (viewId == ResourceIds2.okButton) {
            // Revoke is offered only for connected or initiated connections. In the initiated
            // state, updateViews labels this button cancel, so confirming revokes the pending
            // connection.
            if (connection != null &&
               (ConnectionStatus.fromString(connection.getStatus()) == ConnectionStatus.CONNECTED ||
                    ConnectionStatus.fromString(connection.getStatus()) == ConnectionStatus.INITIATED)) {
                DialogHelper.getInstance().showConfirmDialog(
                        getActivity(),
                        CommonUtils.getFormattedString(getContext(), ResourceIds.revoke_confirm_message, getServiceName()),
                        this::onRevokeConfirmed
                );
            }
        } else if (viewId == ResourceIds2.helpButton) {
            // Maps each remaining button to its action: help to sync, skip to save, and cancel to
            // open the about link.
            syncUserPosts();
        } else if (viewId == ResourceIds2.skipButton) {
            saveConnection();
        } else if (viewId == ResourceIds2.cancelButton) {
            openAboutLink();
        }
    }

    /**
     * Completes an initiated connection. On success the connection is reloaded; on failure the web
     * view opens the connection's about link, and its answer comes back as a web-callback result.
     */
    private void refreshConnection() {
        if (connection != null) {
            DialogHelper.getInstance().showProgress(getActivity());
            // The network work runs on the API scheduler and the callbacks on the main thread,
            // because they touch views and dialogs.
            io.reactivex.disposables.Disposable disposable = HealthDataService2.getInstance().completeConnection2(connection)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(app.async.AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response>() {

                        @Override
                        public void onNext(Response response) {
                            DialogHelper.getInstance().hideProgress();
                            loadConnection();
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogHelper.getInstance().hideProgress();
                            ErrorUtils.handleGenericError(e, binding.getRoot(), null);
                            //on failure, reopen the connection page in the web view
                            ConnectionWebViewActivity.startForResult(
                                ServiceConnectionFragment.this,
                                LinkUtils.findHref(connection.getLinks(), "about"),
                                AppUtils.buildServiceDeepLink(getActivity(), service.getKey()), REQ_WEB_CALLBACK);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            disposables.add(disposable);
        }
    }

    /**
     * Validation runs before any request, so a missing mandatory value stops the create. The retry
     * handler reruns this whole method, so validation runs again on retry.
     */
    private void createConnection() {
        //perform validation on mandatory fields
        String missing = findMissingMandatoryKey(service.getParameters());

        // TextUtils.isEmpty also covers the null that findMissingMandatoryKey returns when nothing
        // is missing.
        if (!TextUtils.isEmpty(missing)) {
            ErrorUtils.showErrorText(binding.getRoot(),
                CommonUtils.getFormattedString(getContext(), ResourceIds.client_validation_parameter_missing, missing)
            );
            return;
        }

        DialogHelper.getInstance().showProgress(getActivity());
        // Passes the current connection as well, which is null when none exists yet and the
        // existing one when recreating after a revoke.
        io.reactivex.disposables.Disposable disposable = HealthDataService2.getInstance().createConnectionFor(service, connection)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ConnectionDatum>() {
                    @Override
                    public void onNext(ConnectionDatum connection) {
                        // Marks that a connection was created here; showConnectedNotification also
                        // needs pendingAuthorize before it shows its dialog.
                        pendingCreate = true;
                        DialogHelper.getInstance().hideProgress();

                        final TrackingState trackingState = TrackingState.ofRootActivityName(
                                TrackerApplication.getInstance2().getString(
                                        ResourceIds.nav_item_settings)
                        );
                        trackingState.getParams().putString("deviceName", getServiceName());
                        TrackerApplication.getInstance2().getAnalytics().trackUserAction(
                                UserActionEvent.INITIALIZE_CONNECTION,
                                trackingState
                        );

                        // The lambda parameter hides the field, hence the qualified call. The
                        // field must be set before initConnection, which reads it.
                        ServiceConnectionFragment.this.setConnection(connection);
                        updateViews(ServiceConnectionFragment.this.connection);
                        initConnection();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().hideProgress();
                        ErrorUtils.handleGenericError(e, binding.getRoot(), v -> retry(v));
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void retry(View v) {
                        createConnection();
                    }

                });

        disposables.add(disposable);
    }

    /**
     * Does nothing without a connection. The retry handler calls this method again.
     */
    private void revokeConnection() {
        if (connection != null) {
            // clear disposes pending loads so their callbacks cannot redraw the screen during the
            // delete, while keeping the composite usable for the add below.
            disposables.clear();

            DialogHelper.getInstance().showProgress(getActivity());
            io.reactivex.disposables.Disposable disposable = HealthDataService2.getInstance().deleteConnection(connection)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(app.async.AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {

                        @Override
                        public void onNext(Object response) {
                            DialogHelper.getInstance().hideProgress();

                            // Reloads the service and connection to show the new status, and tells
                            // the services list to refresh.
                            loadService();
                            postServiceRefresh();
                            // Hides the revoke button right away; the reload's updateViews then
                            // sets the final visibility.
                            binding.okButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogHelper.getInstance().hideProgress();
                            ErrorUtils.handleGenericError(e, binding.getRoot(), v -> retry(v));
                        }

                        @Override
                        public void onComplete() {

                        }

                        private void retry(View v) {
                            revokeConnection();
                        }

                    });
            disposables.add(disposable);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items contributed by the activity, so this screen shows an empty options
        // menu.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called for the fragment.
        setHasOptionsMenu(true);

        // The view is inflated detached and the binding is kept, because all later view access
        // goes through it.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);

        final TrackingState trackingState = new TrackingState();
        // The service name comes from the arguments, because the service itself has not loaded
        // yet.
        trackingState.getParams().putString("deviceName", getServiceName());
        TrackerApplication.getInstance2().getAnalytics().trackScreenEvent(
                ScreenEvent.SETTINGS_TRACKING_DEVICE_VIEW_SCREEN_CREATED,
                trackingState
        );
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A disposed composite cannot be reused, which is why onViewCreated builds a fresh one
        // each time the view is recreated.
        disposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. This is how the external-browser authorization is picked up,
        // since that path returns no activity result.
        loadService();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(getServiceName());

        // Created here because onResume, which runs after onViewCreated, immediately adds
        // loadService's subscription.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        binding.retryButton.setOnClickListener(this);
        binding.okButton.setOnClickListener(this);
        binding.helpButton.setOnClickListener(this);
        binding.skipButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);

        //hide all buttons while there is no connection

        ViewUtils.setVisibilityAll(connection == null ? View.INVISIBLE : View.VISIBLE,
            binding.retryButton, binding.okButton, binding.helpButton, binding.skipButton, binding.cancelButton
        );
    }

    private void loadService() {
        DialogHelper.getInstance().showProgress(getActivity());

        // Assumes the arguments set by newInstance are present.
        final String serviceId = getArguments().getString(BUNDLE_KEY_SERVICE_ID);

        final Map<String, String> serviceFilters = new HashMap<>();
        serviceFilters.put("key", serviceId);

        // Unlike loadConnection, this query also sends deleted=true.
        final Map<String, String> connectionParams = new HashMap<>();
        connectionParams.put("service", serviceId);
        connectionParams.put("deleted", Boolean.toString(true));

        //get the service details and, in parallel, the connections for this service
        io.reactivex.disposables.Disposable disposable = connectionApi.loadServices(serviceFilters, false)
                .doOnSubscribe(ServiceConnectionFragment.this::showContentDelayed)
                .filter(ServiceConnectionFragment::hasServiceData)
                .zipWith(
                        HealthDataService2.getInstance().fetchConnectionsDefault(connectionParams),
                        (servicesResult, connectionsResult) -> buildServiceConnectionHolder(serviceId, servicesResult, connectionsResult)
                )
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ServiceConnectionHolder>() {
                    @Override
                    public void onNext(ServiceConnectionHolder connectionHolder) {
                        handleSuccess(connectionHolder);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().hideProgress();
                        ErrorUtils.handleGenericError(e, binding.getRoot(), null);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().hideProgress();
                    }

                    // Progress is hidden by onComplete rather than here.
                    void handleSuccess(ServiceConnectionHolder holder) {
                        // The service must be assigned before updateViews, and the connection
                        // before showConnectedNotification, which checks whether it is connected.
                        service = holder.getService();

                        ServiceConnectionFragment.this.setConnection(holder.getConnection());

                        ServiceConnectionFragment.this.showConnectedNotification(service.getKey(), service.getName());

                        updateViews(ServiceConnectionFragment.this.connection);

                        binding.bottomFrame.setVisibility(View.GONE);
                    }

                });

        disposables.add(disposable);
    }

    /**
     * The disposable argument is unused and only matches doOnSubscribe's consumer type. Because
     * subscribeOn comes later in the chain, this hook runs on the scheduler thread, so the
     * visibility change is posted to the UI thread.
     */
    private void showContentDelayed(io.reactivex.disposables.Disposable disposable) {
        binding.bottomFrame.post(this::showContent);
    }

    private void showContent() {
        binding.bottomFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Used as the filter in loadService, so an empty services result produces no holder.
     */
    private static boolean hasServiceData(ServicesResult result) {
        return CommonUtils.isNotEmptyCollection(result.getData());
    }

    /**
     * The loop does not break, so with duplicate keys the last match wins, and an empty serviceId
     * matches nothing. Only the first connection is used; for example, connections [c1, c2] give
     * c1, and an empty list gives null.
     */
    private static ServiceConnectionHolder buildServiceConnectionHolder(String serviceId, ServicesResult servicesResult, UserConnectionsResult connectionsResult) {
        ServiceDatum service = null;
        for (ServiceDatum item : servicesResult.getData()) {
            if (!CommonUtils.isNullOrEmptyText(serviceId) && serviceId.equals(item.getKey())) {
                service = item;
            }
        }
        ConnectionDatum connection = CommonUtils.isNotEmptyCollection(connectionsResult.getData()) ?
            connectionsResult.getData().get(0) : null;

        return new ServiceConnectionHolder(service, connection);
    }

    /**
     * Falls back to the unknown-provider text only when the name key is absent; a key stored with
     * a null value returns null.
     */
    private String getServiceName() {
        String name = getString(ResourceIds.unknown_provider_name);
        if (getArguments().containsKey(BUNDLE_KEY_SERVICE_NAME)) {
            name = getArguments().getString(BUNDLE_KEY_SERVICE_NAME);
        }
        return name;
    }

    /**
     * Re-fetches only the connection, after a web callback, a refresh or an init without a body.
     * The service object already loaded is kept.
     */
    private void loadConnection() {
        DialogHelper.getInstance().showProgress(getActivity());

        final String serviceId = getArguments().getString(BUNDLE_KEY_SERVICE_ID);

        final Map<String, String> connectionParams = new HashMap<>();
        connectionParams.put("service", serviceId);

        io.reactivex.disposables.Disposable disposable = HealthDataService2.getInstance().fetchConnectionsDefault(connectionParams)
            .observeOn(app.async.AndroidSchedulers.mainThread())
            .subscribeOn(ApiClient.createScheduler())
            .subscribeWith(new DisposableObserver<UserConnectionsResult>() {
                @Override
                public void onNext(UserConnectionsResult result) {
                    handleResult(result);
                }

                @Override
                public void onError(Throwable e) {
                    DialogHelper.getInstance().hideProgress();
                    ErrorUtils.handleGenericError(e, binding.getRoot(), v -> retry(v));
                }

                @Override
                public void onComplete() {

                }

                private void retry(View v) {
                    loadConnection();
                }

                void handleResult(UserConnectionsResult result) {
                    DialogHelper.getInstance().hideProgress();

                    // An empty result keeps the previous connection, but the views are redrawn
                    // either way.
                    if (CommonUtils.isNotEmptyCollection(result.getData())) {
                        ServiceConnectionFragment.this.setConnection(result.getData().get(0));
                    }

                    updateViews(ServiceConnectionFragment.this.connection);
                }

            });

        disposables.add(disposable);
    }

    /**
     * Resets all five buttons to one visibility; updateViews then sets each button individually,
     * so every caller follows this with updateViews.
     */
    private void setConnection(ConnectionDatum connection) {
        this.connection = connection;
        ViewUtils.setVisibilityAll(connection == null ? View.INVISIBLE : View.VISIBLE,
            binding.retryButton, binding.okButton, binding.helpButton, binding.skipButton, binding.cancelButton
        );
    }

    /**
     * Asks the server to pull data for the connection, and does nothing without one.
     */
    private void syncUserPosts() {
        if (connection != null) {
            DialogHelper.getInstance().showProgress(getActivity());
            io.reactivex.disposables.Disposable disposable = HealthDataService2.getInstance().pullConnection(connection)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(app.async.AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response>() {

                        @Override
                        public void onNext(Response response) {
                            handleSuccess(response);
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogHelper.getInstance().hideProgress();
                            ErrorUtils.handleGenericError(e, binding.getRoot(), null);
                        }

                        @Override
                        public void onComplete() {
                        }

                        void handleSuccess(Response response) {
                            DialogHelper.getInstance().hideProgress();
                            //expire post caches if we force sync
                            CacheManager.INSTANCE.expireAll(RequestType.GET_USER_POSTS);
                            de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshEvent());
                            ToastUtils.makeToast(getActivity(), CommonUtils.getFormattedString(getContext(), ResourceIds.toast_sync_in_progress, getServiceName()));
                        }

                    });
            disposables.add(disposable);
        }
    }

    /**
     * Uses the same mandatory check as createConnection, then sends the parameter defaults, which
     * the setting views and applyOptionSelection have updated, for an existing connection only.
     */
    private void saveConnection() {
        //perform validation on mandatory fields
        String missing = findMissingMandatoryKey(service.getParameters());

        if (!TextUtils.isEmpty(missing)) {
            ErrorUtils.showErrorText(binding.getRoot(), getString(ResourceIds.client_validation_parameter_missing, missing));
            return;
        }

        if (connection != null) {
            DialogHelper.getInstance().showProgress(getActivity());
            io.reactivex.disposables.Disposable disposable = HealthDataService2.getInstance().updateConnection(service, connection)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(app.async.AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ConnectionDatum>() {
                        @Override
                        public void onNext(ConnectionDatum connection) {
                            handleResult(connection);
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogHelper.getInstance().hideProgress();
                            ErrorUtils.handleGenericError(e, binding.getRoot(), v -> retry(v));
                        }

                        @Override
                        public void onComplete() {

                        }

                        private void retry(View v) {
                            saveConnection();
                        }

                        void handleResult(ConnectionDatum connection) {
                            DialogHelper.getInstance().hideProgress();
                            // The returned connection replaces the field, so the buttons and
                            // parameters reflect what the server stored.
                            ServiceConnectionFragment.this.setConnection(connection);
                            updateViews(ServiceConnectionFragment.this.connection);
                        }

                    });
            disposables.add(disposable);
        }
    }

    private void openAboutLink() {
        if (connection != null) {
            // Opens the connection's link with relation about in the browser; nothing happens
            // without a connection.
            BrowserUtils.openLink(getContext(), LinkUtils.findHref(connection.getLinks(), "about"));
        }
    }

    /**
     * Rebuilds the whole screen state for the given connection, using service, so service must be
     * loaded first.
     */
    private void updateViews(ConnectionDatum connection) {
        //populate the title and description views
        binding.subtitleText.setText(service.getName());

        //check for markdown strings first
        if (HtmlRenderer.containsLink(service.getDescription())) {
            // A description that contains a link is rendered as markdown so the link is clickable;
            // otherwise it is set as plain text.
            HtmlRenderer.setMarkdownText(binding.titleText, service.getDescription());
        } else {
            binding.titleText.setText(service.getDescription());
        }

        binding.messageText.setText(
            CommonUtils.getFormattedString(
                getContext(),
                ResourceIds.service_connection_description,
                service.getName()
            )
        );
        // The action row is hidden first and shown again only in the initiated state.
        binding.actionRow.setVisibility(View.GONE);
        // The content frame is shown only for a valid connection that offers the pull relation
        // link.
        binding.contentFrame.setVisibility(
            connection != null && !TextUtils.isEmpty(LinkUtils.findHref(connection.getLinks(),
                "http://fenveria.com/rels#pull")) && connection.getValid() ? View.VISIBLE : View.GONE
        );

        // An invalid connection is handled like having no connection at all.
        if (connection != null && connection.getValid()) {
            // Saved connection settings are copied into the parameter defaults before the
            // parameter views are built, so the views show stored values and validation sees them
            // as filled.
            applyParameterDefaults(service, connection);

            switch (ConnectionStatus.fromString(connection.getStatus())) {
                case CONNECTED:
                    // For that service type, a stored connected flag is kept and the connected
                    // dialog is attempted only while its shown flag is unset.
                    // showConnectedNotification still needs both pending flags.
                    if (MovesAppConnection.isMovesAppDatum(service)) {
                        MovesAppConnection.setConnected(getContext(), true);

                        if (!MovesAppConnection.isDialogShown(getContext())) {
                            showConnectedNotification(service.getKey(), service.getName());
                            MovesAppConnection.setDialogShown(getContext(), true);
                        }
                    }
                    binding.okButton.setText(ResourceIds.revoke_button);
                    binding.okButton.setVisibility(View.VISIBLE);
                    binding.retryButton.setVisibility(View.GONE);

                    //in connected state we show all parameters
                    populateParameters(service, true);
                    break;
                case INITIATED:
                    // In the initiated state, onClick maps the ok button, labeled cancel, to
                    // revoke, and the retry button, labeled refresh, to refreshConnection.
                    binding.okButton.setText(ResourceIds.cancel);
                    binding.okButton.setVisibility(View.VISIBLE);
                    binding.retryButton.setText(ResourceIds.refresh);
                    binding.retryButton.setVisibility(View.VISIBLE);
                    binding.actionRow.setVisibility(View.VISIBLE);

                    //in initiated state we show the mandatory parameters that have no value yet
                    populateParameters(service, false);
                    break;
                // Created and revoked connections share one branch: the retry button, labeled ok,
                // starts the create path in onClick.
                case CREATED:
                case REVOKED:
                    if (MovesAppConnection.isMovesAppDatum(service)) {
                        MovesAppConnection.setConnected(getContext(), false);
                    }
                    binding.okButton.setVisibility(View.GONE);
                    binding.retryButton.setText(ResourceIds.ok);
                    binding.retryButton.setVisibility(View.VISIBLE);

                    //in created or revoked state we show the mandatory parameters that have no value yet
                    populateParameters(service, false);
                    break;
            }
        } else {
            if (MovesAppConnection.isMovesAppDatum(service)) {
                MovesAppConnection.setConnected(getContext(), false);
            }

            //when we don't have a connection, we show the mandatory parameters that have no value yet
            populateParameters(service, false);

            binding.okButton.setVisibility(View.GONE);
            binding.retryButton.setText(ResourceIds.ok);
            binding.retryButton.setVisibility(View.VISIBLE);
        }

        // Runs last, because it reads the connection status that the branches above rely on.
        updateStatusText();
    }

    /**
     * When sensitive is true, every parameter gets a view; otherwise only mandatory parameters
     * without a value do.
     */
    private void populateParameters(ServiceDatum service, boolean sensitive) {
        // Child 0 is kept and every later view is removed, so repeated calls do not stack
        // duplicates. For example, with 4 children, removeViews(1, 3) leaves only the first.
        if (binding.footerRow.getChildCount() > 1) {
            binding.footerRow.removeViews(1, binding.footerRow.getChildCount() - 1);
        }

        final SettingViewFactory factory = new SettingViewFactory(getActivity().getLayoutInflater());
        boolean allConstants = true;
        if (CommonUtils.isNotEmptyCollection(service.getParameters())) {
            for (Parameter parameter : service.getParameters()) {
                // By operator precedence this reads as sensitive, or else mandatory and empty
                // default.
                if (sensitive || parameter.isMandatory() && TextUtils.isEmpty(parameter.getDefault())) {
                    // Only the parameters that get a view count here, so allConstants stays true
                    // when no view is added.
                    allConstants &= parameter.isConstant();
                    final View view = factory.createSettingView(parameter, this);
                    binding.footerRow.addView(view);
                    //if we have constant and we are modifying the connection with a default value, disable it
                    //otherwise always enable the settings to be changed
                    view.setEnabled(connection == null ||
                        !parameter.isConstant() ||
                        TextUtils.isEmpty(parameter.getDefault()));
                }
            }
        }

        // The count must exceed 1 because child 0 is always present.
        final boolean populated = binding.footerRow.getChildCount() > 1;
        binding.footerRow.setVisibility(populated ? View.VISIBLE : View.GONE);

        //the save button is hidden when there is nothing to change
        binding.skipButton.setVisibility(
            connection == null ||
                !connection.isConnected() ||
                !populated ||
                allConstants ? View.GONE : View.VISIBLE
        );
    }

    private void updateStatusText() {
        // The status string is compared directly with CONNECTED's string, so only a valid,
        // connected connection shows the caption.
        boolean showTransmissionDate = (connection != null &&
            connection.getValid() &&
            ConnectionStatus.CONNECTED.getStatus()
                .equals(connection.getStatus()));
        binding.captionText.setVisibility(showTransmissionDate ? View.VISIBLE : View.GONE);

        if (showTransmissionDate) {
            String text;
            // An empty transmission time shows the no-data text instead of a formatted date.
            if (TextUtils.isEmpty(connection.getTransmissionTime())) {
                text = getString(ResourceIds.service_connection_no_data_received);
            } else {
                text = getString(ResourceIds.service_connection_last_data_received, formatTransmissionTime());
            }
            binding.captionText.setText(text);
        }
    }

    /**
     * Parses the UTC transmission time and formats it with a pattern from resources in the default
     * locale. Any failure is logged and yields an empty string, so the caption shows the label
     * with no time.
     */
    private String formatTransmissionTime() {
        try {
            final DateFormat format = new SimpleDateFormat(
                    getString(ResourceIds.pattern_last_transmission), LocaleUtils.getDefaultLocale()
            );
            return CommonUtils.nullToEmptyString(format.format(DateUtils2.parseUtcDate(CommonUtils.nullToEmptyString(connection.getTransmissionTime()))));
        } catch (Throwable e) {
            Logger2.logException(e);
            return "";
        }
    }

    /**
     * Writes into the service's own parameter objects, so the values persist across later
     * updateViews calls until loadService replaces the service.
     */
    private void applyParameterDefaults(ServiceDatum service, ConnectionDatum connection) {
        if (CommonUtils.isNotEmptyCollection(service.getParameters())) {
            for (Parameter parameter : service.getParameters()) {
                if (connection.getSettings().containsKey(parameter.getKey())) {
                    parameter.setDefault(String.valueOf(connection.getSettings().get(parameter.getKey())));
                }
            }
        }
    }

    /**
     * Returns the key of the first mandatory parameter whose default is empty, or null for a null
     * or empty list. For example, with a defaulting to "1" and b defaulting to "", both mandatory,
     * it returns "b".
     */
    private String findMissingMandatoryKey(List<Parameter> params) {
        if (CommonUtils.isNullOrEmptyCollection(params)) {
            return null;
        }
        for (Parameter parameter : params) {
            if (parameter.isMandatory() && TextUtils.isEmpty(parameter.getDefault())) {
                return parameter.getKey();
            }
        }
        return null;
    }

    /**
     * Reads the connection field, so it must run after setConnection; createConnection makes that
     * call in that order.
     */
    private void initConnection() {
        DialogHelper.getInstance().showProgress(getActivity());
        io.reactivex.disposables.Disposable disposable = HealthDataService2.getInstance().initializeConnection2(
                getActivity(),
                connection
        )
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<Response>() {
            @Override
            public void onNext(Response response) {
                handleResult(response);
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.getInstance().hideProgress();

                ErrorUtils.handleGenericError(e, binding.getRoot(), v -> retry(v));
            }

            @Override
            public void onComplete() {

            }

            private void retry(View v) {
                initConnection();
            }

            void handleResult(Response response) {
                // Set before the body is checked, so any successful response counts toward the
                // connected dialog.
                pendingAuthorize = true;
                DialogHelper.getInstance().hideProgress();

                // A null body means there is nothing to authorize, so the connection is just
                // reloaded; otherwise its authorize link is opened.
                InitConnectionResult initResult = (InitConnectionResult) response.body();
                if (initResult == null) {
                    loadConnection();
                } else {
                    authorizeConnection(initResult);
                }
            }

        });
        disposables.add(disposable);
    }

    /**
     * The external browser comes back only through onResume. If opening it throws, the same
     * authorize link is loaded in the embedded web view, which reports back with a web-callback
     * result checked against the service deep link.
     */
    private void authorizeConnection(InitConnectionResult initResult) {
        try {
            //open the authorization link in the external browser
            BrowserUtils.openInExternalBrowser(
                getContext(),
                LinkUtils.findHref(
                    initResult.getLinks(),
                    "http://fenveria.com/rels#authorize"
                )
            );
        } catch (Exception e) {
            Logger2.logException(e);
            //fall back to the embedded web view
            ConnectionWebViewActivity.startForResult(
                this,
                LinkUtils.findHref(
                    initResult.getLinks(),
                    "http://fenveria.com/rels#authorize"
                ),
                AppUtils.buildServiceDeepLink(getActivity(), service.getKey()),
                REQ_WEB_CALLBACK
            );
        }
    }

    /**
     * Finds the setting view whose tagged view model has a parameter name equal to the given key,
     * sets its default to the value of the option whose name matches, and stops after that view.
     */
    private void applyOptionSelection(String parameterKey, String optionKey) {
        for (int i = 0; i < binding.footerRow.getChildCount(); i++) {
            View child = binding.footerRow.getChildAt(i);
            BaseSettingViewModel settingViewModel = null;

            if (child.getTag() instanceof BaseSettingViewModel) {
                settingViewModel = (BaseSettingViewModel) child.getTag();
            }

            if (settingViewModel == null ||
                !TextUtils.equals(parameterKey, settingViewModel.getParameter().getName())) {
                continue;
            }

            // If no option name matches, the default stays unchanged, but the view is still
            // notified below.
            for (Option option : settingViewModel.getParameter().getOptions()) {
                if (option.getName().equals(optionKey)) {
                    settingViewModel.getParameter().setDefault(option.getValue());
                    break;
                }
            }

            // Notifying the bound property makes the data-bound setting view redraw with the new
            // default.
            settingViewModel.notifyPropertyChanged(BindingVariables.par);

            break;
        }
    }

    /**
     * The dialog arguments are unused; confirming the second-connection question starts the create
     * path.
     */
    private void onCreateConfirmed(DialogInterface dialog, int which) {
        createConnection();
    }

    /**
     * The dialog arguments are unused; confirming the dialog revokes the current connection.
     */
    private void onRevokeConfirmed(DialogInterface dialog, int which) {
        revokeConnection();
    }

    private void showConnectedNotification(String serviceId, String serviceName) {
        // Shows the dialog only after this fragment has both created and initialized a connection
        // that now reports connected. Both flags are then reset, so it appears once per create.
        if (pendingCreate && pendingAuthorize && connection != null && connection.isConnected()) {
            DialogHelper.getInstance().showConnectedDialog(getActivity(), MovesAppConnection.getInstance().getConnectedInfo(serviceId), serviceName);
            pendingCreate = false;
            pendingAuthorize = false;
        }
    }

    /**
     * servicesConnected is read by onClick to decide whether creating needs confirmation, and
     * postServiceRefresh resets it to 0 when it is exactly 1.
     */
    public static ServiceConnectionFragment newInstance(String serviceId, String serviceName, int servicesConnected) {
        ServiceConnectionFragment fragment = new ServiceConnectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_SERVICE_ID, serviceId);
        bundle.putString(BUNDLE_KEY_SERVICE_NAME, serviceName);
        bundle.putInt(BUNDLE_KEY_SERVICES_CONNECTED, servicesConnected);

        fragment.setArguments(bundle);
        return fragment;
    }

}
