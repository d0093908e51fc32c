/*
 * Connects to a Polar sensor over Bluetooth LE and uses DeviceConnection only for its state and
 * listener handling. connect2 opens a GATT client; on connect the callback sets state 3, discovers
 * services, enables notifications on the standard Heart Rate Measurement characteristic and reads
 * it once. Each notification or read is decoded by parseHeartRate, and readings that pass the
 * range checks are broadcast through ConnectionManager. start2 is a no-op and stop closes the GATT
 * client, so these overrides start none of the inherited RFCOMM threads.
 */
package heartrate;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class PolarGattSensor extends DeviceConnection {
    /**
     * Current GATT client; replaced by each connect2 and cleared by stop.
     */
    private BluetoothGatt gatt;
    private Context context;
    /**
     * These callbacks arrive on a Bluetooth binder thread, not the main thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if ("00002a37-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                PolarGattSensor.this.parseHeartRate(characteristic);
            }

        }

        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == 0 && "00002a37-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                PolarGattSensor.this.parseHeartRate(characteristic);
            }

        }

        // newState 2 and 0 are the BluetoothProfile connected and disconnected values; they map to
        // internal states 3 and 0, and transitional states are ignored.
        @SuppressLint("MissingPermission")
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == 2) {
                PolarGattSensor.this.setState2(3);
                // Service discovery starts only once the link is up; its result arrives in
                // onServicesDiscovered.
                PolarGattSensor.this.gatt.discoverServices();
            } else if (newState == 0) {
                PolarGattSensor.this.setState2(0);
            }

        }

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Status 0 is GATT_SUCCESS; on failure nothing is subscribed and no readings arrive.
            if (status == 0) {
                List<BluetoothGattService> services = gatt.getServices();
                PolarGattSensor.this.readHeartRateCharacteristics(services);
            }

        }
    };

    /**
     * No FrameReader is given because readings arrive through gattCallback rather than a socket
     * stream.
     */
    public PolarGattSensor(Context context) {
        super(UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), null, "Polar H7");
        this.context = context;
    }

    /**
     * Subscribes to and reads every characteristic matching the heart-rate UUID in any service,
     * logging each characteristic's UUID and cached value along the way.
     */
    @SuppressLint("MissingPermission")
    private void readHeartRateCharacteristics(List<BluetoothGattService> svcs) {

        for (BluetoothGattService gattService : svcs) {
            Logger2.logVerbose("UUID:" + gattService.getUuid().toString());
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                Logger2.logVerbose("Char UUID: " + gattCharacteristic.getUuid().toString());
                Logger2.logVerbose("Value: " + Arrays.toString(gattCharacteristic.getValue()));
                if ("00002a37-0000-1000-8000-00805f9b34fb".equals(gattCharacteristic.getUuid().toString())) {
                    this.setNotification(gattCharacteristic, true);
                    gatt.readCharacteristic(gattCharacteristic);
                }
            }
        }
    }

    private void parseHeartRate(BluetoothGattCharacteristic characteristic) {
        // Byte 0 holds flags: bit 0 selects a 16-bit heart rate, bit 3 marks an energy field and
        // bit 4 marks RR values.
        int heartRateFormat = CommonUtils.intOrDefault(characteristic.getIntValue(17, 0), 0);
        int offset;
        if ((heartRateFormat & 1) != 0) {
            Logger2.logVerbose("Heart rate format UINT16.");
            offset = 18;
        } else {
            Logger2.logVerbose("Heart rate format UINT8.");
            offset = 17;
        }


        // offset holds the getIntValue format (17 UINT8, 18 UINT16), not a position; the heart
        // rate itself is always read at byte 1.
        int heartRate = characteristic.getIntValue(offset, 1);
        Logger2.logVerbose(String.format("Received heart rate: %d", new Object[]{Integer.valueOf(heartRate)}));
        int rr = 0;
        if ((heartRateFormat & 16) == 16) {
            Logger2.logVerbose("RR is present!");
            // RR starts at byte 2 after an 8-bit heart rate or byte 3 after a 16-bit one, plus 2
            // when the energy field is present: flags 0x10 read RR at byte 2, flags 0x19 at byte
            // 5. Only the first RR value is used.
            rr = CommonUtils.intOrDefault(characteristic.getIntValue(18, (offset == 18 ? 3 : 2) + ((heartRateFormat & 8) != 0 ? 2 : 0)), 0);
        } else {
            Logger2.logVerbose("no RR value provided.");
        }

        // Readings with a heart rate outside 20..200 or an RR that is neither 0 nor in 300..3000
        // are dropped without any broadcast.
        if (this.isValidRr(rr) && this.isValidHeartRate(heartRate)) {
            ConnectionManager.getInstance().broadcastMeasurement(new STHeartRateMeasurement(0, heartRate, 0, rr));

        }
    }

    /**
     * Notifications need both the local flag and a write to the client configuration descriptor;
     * if that descriptor is missing, only the local flag is set.
     */
    @SuppressLint("MissingPermission")
    private synchronized void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        this.gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            this.gatt.writeDescriptor(descriptor);
        }

    }

    private boolean isValidHeartRate(int heartRate) {
        return heartRate >= 20 && heartRate <= 200;
    }

    private boolean isValidRr(int rr) {
        return rr == 0 || rr >= 300 && rr <= 3000;
    }

    /**
     * State 2 lets ConnectionManager count retries until onConnectionStateChange reports the link.
     * Any earlier client is closed before connectGatt so only one exists, and autoConnect true
     * lets Android connect whenever the sensor comes into range.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void connect2(BluetoothDevice device) {
        this.setState2(2);
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }

        this.gatt = device.connectGatt(this.context, true, this.gattCallback);
        this.gatt.connect();
    }

    /**
     * Left empty so pollConnection's start2 call after a connect does not open an RFCOMM listener.
     */
    @Override
    public synchronized void start2() {
    }

    @Override
    @SuppressLint("MissingPermission")
    public void stop() {
        // State 0 is set only if a client existed, so a second stop call does nothing.
        if (this.gatt != null) {
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
            this.setState2(0);
        }

    }
}
