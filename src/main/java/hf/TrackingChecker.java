package hf;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.events.TrackStartEvent;
import com.ralnoto.tracker.legacy.track.TrackService;

import de.greenrobot.event.EventBus;

/**
 * Tells whether the GPS tracking service is still active. While registered it follows the
 * service's start and stop events; between registrations it asks the service directly.
 */
public class TrackingChecker {

    private volatile boolean registered;
    private volatile boolean active;

    public void register(Context context) {
        active = TrackService.isRunning();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registered = true;
    }

    public void unregister() {
        registered = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public boolean isActive() {
        return registered ? active : TrackService.isRunning();
    }

    public void onEvent(TrackStartEvent event) {
        active = event.isTracking() && TrackService.isRunning();
    }
}
