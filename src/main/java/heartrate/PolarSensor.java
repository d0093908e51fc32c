/*
 * Configures the RFCOMM connection for classic Polar sensors, whose frames PolarFrameReader parses
 * and a BroadcastingListener relays.
 */
package heartrate;

import java.util.UUID;

public class PolarSensor extends DeviceConnection {
    private static final UUID SERVICE_UUID = UUID.fromString("eb22ebc0-8ed8-11e1-b0c4-0800200c9a66");

    public PolarSensor() {
        super(SERVICE_UUID, new PolarFrameReader(new BroadcastingListener()), "Polar");
    }
}
