/*
 * Lists the phone's bonded Bluetooth devices and marks as connected the one whose address equals
 * the saved heart rate monitor. loadDevices rebuilds the list on every resume, after the connect
 * permission is granted and after each tap, and it also shows or hides the empty view. On Android
 * 12 and later the BLUETOOTH_CONNECT runtime permission gates both listing and tapping, and this
 * fragment instance asks for it at most once. The shown list mirrors the adapter's rows so that
 * exactly those rows can be removed before the next load.
 */
package app.connections;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.model.beans.SettingsDevice;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import app.adapters.DeviceListAdapter;
import app.core.TrackerApplication;
import heartrate.ConnectionManager;
import heartrate.DeviceConnection;

/**
 * The devices tab: the Bluetooth heart rate monitors paired with the phone. Tapping one that is
 * not connected makes it the saved monitor and starts connecting to it through ConnectionManager;
 * tapping the saved one disconnects it. Devices that are neither Polar nor HxM are refused.
 */
public class DeviceListFragment extends Fragment implements DeviceListAdapter.DeviceClickListener {

    /**
     * Matched in onRequestPermissionsResult to tell this permission's result apart from other
     * requests.
     */
    private static final int REQUEST_BLUETOOTH_CONNECT = 4101;

    private DeviceListAdapter adapter;
    private TextView emptyView;
    /**
     * The rows the adapter holds at the moment; loadDevices removes these before adding the new
     * set.
     */
    private final List<SettingsDevice> shown = new ArrayList<>();
    /**
     * Set before the first request so that a denial followed by a resume does not prompt again in
     * a loop; a new fragment instance asks again.
     */
    private boolean permissionAsked;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_fragment, container, false);
        emptyView = view.findViewById(R.id.device_list_empty);
        RecyclerView list = view.findViewById(R.id.device_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DeviceListAdapter();
        adapter.setClickListener(this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDevices();
    }

    private boolean canConnect() {
        // Below Android 12 (API 31) BLUETOOTH_CONNECT is not a runtime permission, so the check
        // passes without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    private BluetoothAdapter bluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) requireContext().getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService can return null when there is no Bluetooth service; a null adapter
        // means an empty list and ignored taps.
        return manager == null ? null : manager.getAdapter();
    }

    private void loadDevices() {
        // The adapter only appends, so the rows shown before are removed first.
        for (SettingsDevice device : new ArrayList<>(shown)) {
            adapter.removeDevice(device);
        }
        shown.clear();

        BluetoothAdapter bluetooth = bluetoothAdapter();
        // With Bluetooth present but no permission, nothing is listed and the empty view shows
        // until a grant triggers a reload.
        if (bluetooth != null && !canConnect()) {
            if (!permissionAsked) {
                permissionAsked = true;
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_CONNECT);
            }
        } else if (bluetooth != null && bluetooth.getBondedDevices() != null) {
            // A device counts as connected only when its address equals the saved one; the live
            // link state is not checked. A null saved address matches no device.
            String saved = TrackerApplication.getInstance2().getSettings().getHeartRateMonitor();
            for (BluetoothDevice device : bluetooth.getBondedDevices()) {
                boolean connected = device.getAddress().equals(saved);
                shown.add(new SettingsDevice(device.getAddress(), device.getName(),
                        getString(connected ? R.string.device_status_connected : R.string.device_status_not_connected),
                        device.getAddress()));
            }
            adapter.addDevices(shown);
        }
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a denial the list stays empty, and permissionAsked stays true, so there is no new
        // prompt until the fragment is recreated.
        if (requestCode == REQUEST_BLUETOOTH_CONNECT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadDevices();
        }
    }

    @Override
    public void onDeviceClick(SettingsDevice clicked) {
        BluetoothAdapter bluetooth = bluetoothAdapter();
        if (bluetooth == null || !canConnect()) {
            return;
        }
        BluetoothDevice device = bluetooth.getRemoteDevice(clicked.getAddress());
        ConnectionManager manager = ConnectionManager.getInstance();
        // selectSensor gives null for a device it does not support; only that case shows a toast.
        DeviceConnection sensor = manager.selectSensor(requireContext(), device);
        if (sensor == null) {
            Toast.makeText(requireContext(), R.string.device_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }
        AppPreferences settings = TrackerApplication.getInstance2().getSettings();
        // Tapping the saved monitor disconnects it. Tapping any other device connects it and saves
        // its address, replacing the old one; this method does not disconnect the previous sensor
        // itself.
        if (clicked.getAddress().equals(settings.getHeartRateMonitor())) {
            // disconnectSensor also clears the saved monitor.
            manager.disconnectSensor(sensor);
        } else {
            manager.connectSensor(sensor, device);
            // Saved before the reload below, so the new device is listed as connected.
            settings.setHeartRateMonitor(clicked.getAddress());
        }
        loadDevices();
    }
}
