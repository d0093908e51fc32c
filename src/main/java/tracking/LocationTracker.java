package tracking;

import android.app.Activity;

import app.location.FallbackLocationProvider;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;

import kotlin.Unit;

import v2.LocationUpdateListener;

/**
 * Follows the device location from start to stop, fused location first, the platform location
 * manager when fused location is unavailable.
 */
public class LocationTracker {

    /** Gets each fix; onError when location cannot be had (no permission). */
    public interface LocationListener extends LocationUpdateListener {
        void onError();
    }

    private FallbackLocationProvider provider;

    public void start(Activity activity, LocationListener listener) {
        stop();
        if (!PermissionUtils.hasLocationPermission(activity)) {
            listener.onError();
            return;
        }
        provider = new FallbackLocationProvider();
        provider.start(activity, listener, message -> {
            Logger2.logInfo(message);
            return Unit.INSTANCE;
        });
    }

    public void stop() {
        if (provider != null) {
            provider.stop();
            provider = null;
        }
    }
}
