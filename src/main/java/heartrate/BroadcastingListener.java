/*
 * Forwards each measurement, once it reaches the handler thread, to ConnectionManager, which
 * stores it and sends it as a local broadcast.
 */
package heartrate;

import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;

public class BroadcastingListener extends MeasurementListener {
    public BroadcastingListener() {
    }

    @Override
    public void onMeasurement(STHeartRateMeasurement measurement) {
        ConnectionManager.getInstance().broadcastMeasurement(measurement);
    }
}
