/*
 * Configures the RFCOMM connection for HxM sensors with a fixed service UUID, HxmFrameReader
 * parsing and its record name.
 */
package heartrate;

import java.util.UUID;

class BluetoothHrmSensor extends DeviceConnection {
    private static final UUID SERVICE_UUID = UUID.fromString("c9c9a960-6150-11e1-b86c-0800200c9a66");

    BluetoothHrmSensor() {
        super(SERVICE_UUID, new HxmFrameReader(), "BluetoothHRM");
    }
}
