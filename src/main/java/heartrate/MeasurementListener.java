/*
 * Base for measurement consumers: postMeasurement may be called from any thread and hands the
 * reading to onMeasurement on the handler's thread.
 */
package heartrate;

import android.os.Handler;
import android.os.Message;

import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;

public abstract class MeasurementListener {
    /**
     * Created together with the listener, so the constructing thread must have a Looper, and
     * onMeasurement runs on that thread.
     */
    private Handler handler = new MeasurementHandler(this);

    public abstract void onMeasurement(STHeartRateMeasurement measurement);

    void postMeasurement(STHeartRateMeasurement measurement) {
        Message message = this.handler.obtainMessage();
        message.obj = measurement;
        message.sendToTarget();
    }
}
