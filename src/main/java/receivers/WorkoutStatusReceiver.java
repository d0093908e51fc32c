package receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnoto.tracker.legacy.utils.DialogHelper;

/**
 * Receives the local "WORKOUT_REQUEST_STATUS_INTENT_FILTER" broadcast of a workout request (sent by
 * the workout uploader) for a screen, closes the progress shown while it ran and hands the
 * outcome (WORKOUT_REQUEST_STATUS, false when absent) to the listener.
 */
public class WorkoutStatusReceiver extends BroadcastReceiver {

    /**
     * Told the outcome of the workout request: true when it succeeded.
     */
    public interface StatusListener {
        void onStatus(boolean status);
    }

    private final Activity activity;
    private final StatusListener listener;

    public WorkoutStatusReceiver(Activity activity, StatusListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DialogHelper.getInstance().dismissProgress();
        // A screen that is already gone has nothing left to update.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        listener.onStatus(intent.getBooleanExtra("WORKOUT_REQUEST_STATUS", false));
    }
}
