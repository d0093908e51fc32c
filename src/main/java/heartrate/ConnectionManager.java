/*
 * Singleton that picks a sensor connection for a Bluetooth device, keeps it connected by polling,
 * and publishes heart-rate readings. selectSensor chooses among the classic HxM, classic Polar and
 * lazily built Polar GATT connections by device name and type. connectSensor then starts a
 * 20-second Timer whose ticks call pollConnection on the timer thread. pollConnection reconnects
 * an idle connection and abandons one that stays connecting too long through disconnectSensor,
 * which stops it, cancels its timer and clears the saved monitor setting. Readers and connections
 * push readings through broadcastMeasurement, which keeps the latest one for getMeasurement.
 */
package heartrate;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class ConnectionManager {
    /**
     * Both classic connections are created once with the manager and reused for every device that
     * selectSensor maps to them.
     */
    private final BluetoothHrmSensor bluetoothHrm = new BluetoothHrmSensor();
    private final PolarSensor polarSensor = new PolarSensor();
    private static ConnectionManager instance;
    /**
     * Set by connectSensor and cleared by disconnectSensor, together with connectedSensor and
     * connected.
     */
    private BluetoothDevice connectedDevice;
    private DeviceConnection connectedSensor;
    private PolarGattSensor polarGatt;
    /**
     * Latest published reading; broadcastMeasurement overwrites it, and DeviceConnection.setState2
     * checks its heart beat to decide whether to publish a zero reading.
     */
    private STHeartRateMeasurement measurement;
    private boolean connected;
    /**
     * Keyed by DeviceConnection, one poll Timer per connection, so disconnectSensor can cancel the
     * right one.
     */
    private Map sensorTimers;
    private Timer pollTimer;
    /**
     * Counts polls that found the connection still connecting; reset whenever a new connect starts
     * or the attempt is abandoned.
     */
    private int pollRetries;

    /**
     * Runs on the Timer thread every 20 s. Any state other than 1, 2 or 3, such as 0 or the 4 set
     * on timeout, counts as idle and gets a fresh connect2 with the counter reset. start2 runs
     * only if the state already reads 3 when connect2 returns.
     */
    private void pollConnection(DeviceConnection connection, BluetoothDevice device) {
        if (!connection.isConnecting() && !connection.isConnected()) {
            this.pollRetries = 0;
            connection.connect2(device);
            if (connection.getState() == 3) {
                connection.start2();
            }
        } else if (connection.isConnecting()) {
            if (this.pollRetries <= 6) {
                Logger2.logVerbose("Monitor is connecting...");
                ++this.pollRetries;
            } else {
                // disconnectSensor cancels this connection's Timer, so polling stops; the state 4
                // set afterwards makes it neither connecting nor connected.
                this.disconnectSensor(connection);
                connection.setState2(4);
                this.pollRetries = 0;
            }
        } else {
            Logger2.logVerbose("Monitor is already connected");
        }
    }

    /**
     * A zero reading is created up front only when a monitor is saved in settings; otherwise
     * getMeasurement creates one on first use. The isBleSupported result is discarded, so the call
     * only logs when BLE is missing.
     */
    private ConnectionManager() {
        this.sensorTimers = new HashMap();
        this.pollRetries = 0;
        if (TrackerApplication.getInstance2().getSettings().getHeartRateMonitor() != null) {
            this.measurement = new STHeartRateMeasurement(0, 0, 0, 0);
        }

        this.isBleSupported();
    }

    /**
     * Lazily creates the single instance on first call; construction reads app settings, so
     * TrackerApplication must already be available.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }

        return instance;
    }

    /**
     * Delay 0 makes the first poll, and so the first connect2, run at once on the new Timer's
     * thread. Each call creates a new Timer and stores it under the connection, replacing any
     * earlier entry for that key.
     */
    private void startPolling(DeviceConnection connection, BluetoothDevice device) {
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ConnectionManager.this.pollConnection(connection, device);
            }
        }, 0L, 20000L);
        sensorTimers.put(connection, timer);
    }


    /**
     * Never returns null: a zero reading is created if nothing has been published yet.
     */
    public STHeartRateMeasurement getMeasurement() {
        if (this.measurement == null) {
            this.measurement = new STHeartRateMeasurement(0, 0, 0, 0);
        }

        return this.measurement;
    }

    public DeviceConnection selectSensor(Context context, BluetoothDevice device) {
        // On Android 12 and later, reading the device name needs BLUETOOTH_CONNECT, so the method
        // returns null without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        String deviceName = CommonUtils.nullToEmptyString(device.getName()).toLowerCase();

        // Matching is a case-insensitive substring test. A name such as "Polar H7 1234" contains
        // "polar" and goes to the GATT connection when BLE exists and the device reports LE or
        // dual type, otherwise to the classic Polar connection.
        if (deviceName.contains(AppPreferences.HeartRateMonitor.polar.name().toLowerCase())) {
            if (this.isBleSupported()) {
                int deviceType = device.getType();
                if (deviceType != BluetoothDevice.DEVICE_TYPE_UNKNOWN && deviceType != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    return this.getGattSensor();
                } else {
                    return this.polarSensor;
                }
            } else {
                return this.polarSensor;
            }
        } else {
            // Names containing "hxm" get the classic HxM connection; any other name yields null.
            return deviceName.contains(AppPreferences.HeartRateMonitor.Hxm.name().toLowerCase()) ? this.bluetoothHrm : null;
        }
    }

    /**
     * Created once with the application context and reused afterwards, so its GATT client persists
     * across selections.
     */
    public DeviceConnection getGattSensor() {
        if (this.polarGatt == null) {
            this.polarGatt = new PolarGattSensor(TrackerApplication.getInstance2().getApplicationContext());
        }

        return this.polarGatt;
    }

    public boolean isBleSupported() {
        if (!TrackerApplication.getInstance2().getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            Logger2.logVerbose("Bluetotth LE is not supported!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called from reader threads, GATT callbacks and setState2. The reading is stored first so
     * getMeasurement returns it, then sent as a NEW_MEASUREMENT local broadcast under the
     * MEASUREMENT extra, which only receivers in this app see.
     */
    public void broadcastMeasurement(STHeartRateMeasurement newMeasurement) {
        this.measurement = newMeasurement;
        Intent intent = new Intent("NEW_MEASUREMENT");
        intent.putExtra("MEASUREMENT", newMeasurement);
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance2().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The connection itself is made by the first poll tick, not here; the fields are recorded
     * after polling has started.
     */
    public void connectSensor(DeviceConnection connection, BluetoothDevice device) {
        this.startPolling(connection, device);
        this.connected = true;
        this.connectedDevice = device;
        this.connectedSensor = connection;
    }

    public void disconnectSensor(DeviceConnection connection) {
        // stop ends the connection's threads or GATT link, and its setState2(0) publishes a zero
        // reading if the last one had a heart beat.
        connection.stop();
        Timer timer = (Timer)this.sensorTimers.get(connection);
        if (timer != null) {
            timer.cancel();
        }

        if (this.pollTimer != null) {
            this.broadcastMeasurement(new STHeartRateMeasurement(0, 0, 0, 0));
            this.pollTimer.cancel();
            this.pollTimer = null;
        }

        this.connected = false;
        this.connectedDevice = null;
        this.connectedSensor = null;
        // Clearing the saved monitor also makes a new manager skip creating the initial reading in
        // its constructor.
        TrackerApplication.getInstance2().getSettings().setHeartRateMonitor(null);
    }

}
