/*
 * Delivers measurements posted by MeasurementListener.postMeasurement to that listener on the
 * thread that owns this Handler's Looper.
 */
package heartrate;

import android.os.Handler;
import android.os.Message;

import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;

public class MeasurementHandler extends Handler {
    private MeasurementListener listener;

    public MeasurementHandler(MeasurementListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message message) {
        this.listener.onMeasurement((STHeartRateMeasurement)message.obj);
    }
}
