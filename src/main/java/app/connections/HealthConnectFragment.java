/*
 * Shows a single Health Connect screen whose buttons connect, disconnect or request a sync through
 * the injected HealthConnectConnection. When the connection is already made, connect opens the
 * platform's permission settings. Otherwise it asks the connection to connect, which calls back
 * either with a permission intent to launch or with an error that opens a dialog with a retry
 * action. Callbacks that need a resumed fragment set a pending flag instead, and onResume replays
 * them. The connection is injected in onCreateView, and the binding is made there too, so both
 * must exist before any click or callback runs.
 */
package app.connections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.databinding.ButtonBarBaseBinding;
import app.di.Session;
import app.kotlin.UnitValue;

import healthconnect.HealthConnectConnection;

public class HealthConnectFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Injected from the application's Session repository in onCreateView. Every method here
     * dereferences it directly.
     */
    HealthConnectConnection healthConnectService;

    /**
     * Registered in the constructor because activity-result launchers must be registered before
     * the fragment is created. Results arrive in onPermissionResult.
     */
    private final ActivityResultLauncher<Intent> permissionLauncher;

    /**
     * Set when the permission result arrives while not resumed, so that onResume shows the
     * confirmation dialog instead.
     */
    private boolean pendingResume;

    /**
     * Set by the error dialog's retry action while not resumed. The next onResume runs connect.
     */
    private boolean pendingRetry;

    private ButtonBarBaseBinding binding;

    public HealthConnectFragment() {
        super();
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPermissionResult);
    }

    /**
     * If already connected, this opens the settings to manage permissions instead of reconnecting.
     * Otherwise it shows progress and gives the connection two callbacks: one receives a
     * permission intent, the other a failure.
     */
    private void connect(Activity activity) {
        if (healthConnectService.isConnected()) {
            openHealthConnectSettings(activity);
            return;
        }

        // connect to service
        DialogHelper.getInstance().showProgressIfNeeded(activity);
        healthConnectService.connect(activity, binding.getRoot(), intent -> launchPermissionRequest(activity, (Intent) intent), error -> onConnectFailed(activity, (Exception) error));
    }

    /**
     * Launches the permission screen only when attached and resumed. Otherwise the intent is not
     * launched, but the buttons are still updated. A launch failure is logged and reported through
     * the connection's error dialog with no retry action. The method returns UnitValue.INSTANCE
     * because the callback expects a unit result.
     */
    private UnitValue launchPermissionRequest(Activity activity, Intent intent) {
        if (getActivity() != null && binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
            if (isResumed()) {
                try {
                    permissionLauncher.launch(intent);
                } catch (Exception ex) {
                    Logger2.logException(ex);
                    healthConnectService.showErrorDialog(activity, binding.getRoot(), new IllegalArgumentException("Cannot show the permission dialog"), null);
                }
            }
        }

        updateConnectButton();
        binding.okButton.setVisibility(View.VISIBLE);
        binding.helpButton.setVisibility(View.VISIBLE);

        return UnitValue.INSTANCE;
    }

    /**
     * Called from the error dialog. If the dialog is answered while the fragment is paused, the
     * pending flag defers the reconnect to onResume.
     */
    private void onRetryClicked(View view) {
        // Connects now when resumed. Otherwise the connect call waits for onResume.
        FragmentActivity activity = getActivity();
        if (isResumed() && activity != null) {
            connect(activity);
        } else {
            pendingRetry = true;
        }
    }

    /**
     * Failure path of connect: it logs the cause, clears the progress dialog, refreshes the button
     * text, and shows the error dialog with onRetryClicked as its retry action.
     */
    private UnitValue onConnectFailed(Activity activity, Exception cause) {
        Logger2.logException(cause);
        DialogHelper.getInstance().dismissProgress();
        updateConnectButton();
        healthConnectService.showErrorDialog(activity, binding.getRoot(), cause, this::onRetryClicked);
        return UnitValue.INSTANCE;
    }

    /**
     * The result code is not inspected, so any return from the permission screen shows the Health
     * Connect icon dialog, either now or at the next onResume.
     */
    private void onPermissionResult(ActivityResult activityResult) {
        if (isResumed() && getActivity() != null) {
            DialogHelper.getInstance().showIconDialog(getActivity(), DrawableIds.health_connect_icon, getActivity().getString(ResourceIds.HealthConnect));
        } else {
            pendingResume = true;
        }
    }

    /**
     * Passed as the success callback of requestSync. It dismisses progress and shows the sync-done
     * toast.
     */
    private static UnitValue showErrorToast() {
        DialogHelper.getInstance().dismissProgress();
        ToastUtils.showToastOnMainThread(ResourceIds.HealthConnectSyncDone);

        return UnitValue.INSTANCE;
    }

    /**
     * Failure callback of requestSync. The activity captured in onClick may be null, so the error
     * is shown only when it exists, but progress is always dismissed.
     */
    private UnitValue onConnectError(FragmentActivity activity, Exception cause) {
        DialogHelper.getInstance().dismissProgress();
        Logger2.logException(cause);
        if (activity != null) {
            healthConnectService.showError(activity, binding.getRoot(), cause);
        }
        return UnitValue.INSTANCE;
    }


    /**
     * Stores the connected-service count under the same key that ServicesListFragment.onAppClick
     * puts into its intent data.
     */
    public static HealthConnectFragment newInstance(int servicesConnected) {
        HealthConnectFragment instance = new HealthConnectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_services_connected", servicesConnected);
        instance.setArguments(bundle);

        return (instance);
    }

    /**
     * A failure to open the app settings is only logged at info level and is not rethrown.
     */
    public static void openAppSettings(Context context) {
        try {
            PermissionUtils.openAppSettings(context);
        } catch (Exception ex) {
            Logger2.logInfo("Cannot launch app settings");
        }
    }

    /**
     * On UPSIDE_DOWN_CAKE and later, this opens the framework's manage-permissions screen for this
     * package. Earlier versions use the Health Connect settings action. If either intent fails to
     * start, the app's own settings page opens instead.
     */
    private static void openHealthConnectSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                Intent intent = new Intent("android.health.connect.action.MANAGE_HEALTH_PERMISSIONS");
                intent.putExtra(Intent.EXTRA_PACKAGE_NAME, context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e) {
                Logger2.logException(e);
                openAppSettings(context);
            }
        } else {
            try {
                context.startActivity(new Intent("androidx.health.ACTION_HEALTH_CONNECT_SETTINGS"));
            } catch (Exception e) {
                Logger2.logException(e);
                openAppSettings(context);
            }
        }
    }

    /**
     * Builds a fresh display bean on each call, so onViewCreated builds two: one for the name and
     * one for the description.
     */
    private ServiceDatum buildServiceDatum() {
        ServiceDatum healthConnectDevice = new ServiceDatum();
        healthConnectDevice.setDescription(getString(ResourceIds.HealthConnectDesc));
        healthConnectDevice.setName(getString(ResourceIds.HealthConnect));
        return (healthConnectDevice);
    }

    /**
     * The button text follows the connection state: manage-connection when connected, connect
     * otherwise.
     */
    private void updateConnectButton() {
        String text;
        if (healthConnectService.isConnected()) {
            text = getString(ResourceIds.ManageConnection);
        } else {
            text = getString(ResourceIds.Connect);
        }
        binding.retryButton.setText(text);
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.health_connect_fragment;
    }

    /**
     * Dispatches on the clicked view's id. Only the connect branch checks the activity for null;
     * the sync branch passes it on as is.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        FragmentActivity activity = getActivity();
        if (id == ResourceIds2.connect_button) {
            if (activity != null) {
                connect(activity);
            }
        } else if (id == ResourceIds2.disconnect_button) {
            this.healthConnectService.disconnect();
            binding.okButton.setVisibility(View.GONE);
            binding.helpButton.setVisibility(View.GONE);
            updateConnectButton();
        } else if (id == ResourceIds2.sync_button) {
            DialogHelper.getInstance().showProgressIfNeeded(activity);
            healthConnectService.requestSync(HealthConnectFragment::showErrorToast, e -> onConnectError(activity, (Exception) e));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding lives as long as the view. The callbacks and onViewCreated read its root and
        // buttons.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        if (getContext() != null) {
            Context context = getContext().getApplicationContext();
            // Injection happens only when the application context is the Session; otherwise
            // healthConnectService stays unset.
            if (context instanceof Session) {
                ((Session) context).getRepository().injectHealthConnectFragment(this);
            }
        }

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // Replays callbacks that were deferred while paused: first the permission-result dialog,
        // then a pending retry. Each flag is cleared even when there is no activity, so a deferred
        // action is dropped rather than repeated later.
        if (pendingResume) {
            if (activity != null) {
                DialogHelper.getInstance().showIconDialog(activity, DrawableIds.health_connect_icon, activity.getString(ResourceIds.HealthConnect));
            }
            pendingResume = false;
        }
        if (pendingRetry) {
            if (activity != null) {
                connect(activity);
            }
            pendingRetry = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(getString(ResourceIds.HealthConnect));
        binding.retryButton.setOnClickListener(this);
        binding.okButton.setOnClickListener(this);
        binding.helpButton.setOnClickListener(this);
        binding.subtitleText.setText(buildServiceDatum().getName());
        binding.titleText.setText(buildServiceDatum().getDescription());
        updateConnectButton();
        // The ok and help buttons start visible only when connected, while the skip button and
        // footer are always hidden on this screen.
        binding.okButton.setVisibility(this.healthConnectService.isConnected() ? View.VISIBLE : View.GONE);
        binding.helpButton.setVisibility(this.healthConnectService.isConnected() ? View.VISIBLE : View.GONE);
        binding.skipButton.setVisibility(View.GONE);
        binding.footerRow.setVisibility(View.GONE);
    }

}
