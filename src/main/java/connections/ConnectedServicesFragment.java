package connections;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.utils.DialogHelper;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.databinding.ButtonBarBaseBinding;
import health.permission.HealthPermissionManager2;
import kotlin.Unit;

/**
 * The direct service's screen, opened from its row of the services list (Samsung Health, the
 * connection the list's direct row stands for): connecting asks Samsung Health for the app's data
 * permissions and schedules its background sync, a sync now uploads what Samsung Health holds,
 * disconnecting stops the sync. The number of services connected when it was opened travels in its
 * arguments under the key the service screens use for it.
 */
public class ConnectedServicesFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_SERVICES_CONNECTED = "bundle_key_services_connected";

    /** Samsung Health's connection (what ActivityModule.provideSettingsSource gives the list). */
    HealthPermissionManager2 samsungHealth = new HealthPermissionManager2();

    private ButtonBarBaseBinding binding;

    public static ConnectedServicesFragment newInstance(int servicesConnected) {
        ConnectedServicesFragment fragment = new ConnectedServicesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SERVICES_CONNECTED, servicesConnected);
        fragment.setArguments(args);
        return fragment;
    }

    /** The count given to newInstance; 0 without arguments. */
    public int getServicesConnectedAtOpen() {
        Bundle args = getArguments();
        return args != null ? args.getInt(ARG_SERVICES_CONNECTED, 0) : 0;
    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.health_connect_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(getString(ResourceIds.DirectServiceName));
        binding.subtitleText.setText(ResourceIds.DirectServiceName);
        binding.retryButton.setOnClickListener(this);
        binding.okButton.setOnClickListener(this);
        binding.helpButton.setOnClickListener(this);
        binding.skipButton.setVisibility(View.GONE);
        binding.footerRow.setVisibility(View.GONE);
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        int id = v.getId();
        if (activity == null) {
            return;
        }
        if (id == ResourceIds2.connect_button) {
            // Samsung Health counts as connected only once the callback has returned.
            samsungHealth.authorize(activity, (firstGrant, anyGranted) -> {
                v.post(this::updateButtons);
                return Unit.INSTANCE;
            }, () -> {
                updateButtons();
                return Unit.INSTANCE;
            });
        } else if (id == ResourceIds2.disconnect_button) {
            samsungHealth.disconnect();
            updateButtons();
        } else if (id == ResourceIds2.sync_button) {
            DialogHelper.getInstance().showProgressIfNeeded(activity);
            samsungHealth.connect(() -> {
                DialogHelper.getInstance().dismissProgress();
                return Unit.INSTANCE;
            }, error -> {
                DialogHelper.getInstance().dismissProgress();
                samsungHealth.handleException((Throwable) error);
                return Unit.INSTANCE;
            });
        }
    }

    /** Connect (or manage, when connected); disconnect and sync only while connected. */
    private void updateButtons() {
        if (binding == null) {
            return;
        }
        boolean connected = samsungHealth.isConnected();
        binding.retryButton.setText(connected ? ResourceIds.ManageConnection : ResourceIds.Connect);
        binding.okButton.setVisibility(connected ? View.VISIBLE : View.GONE);
        binding.helpButton.setVisibility(connected ? View.VISIBLE : View.GONE);
    }
}
