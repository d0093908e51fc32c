/*
 * Fetches one location fix for a callback. fetchLocation first cancels any earlier fetch and fails
 * at once without location permission. Otherwise it starts a FallbackLocationProvider and posts a
 * 30-second timeout on the main looper. Whichever comes first, the first update or the timeout,
 * calls cancel and then reports, so the callback hears once. The provider's messages go to the
 * info log.
 */
package location;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import app.location.FallbackLocationProvider;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;

import kotlin.Unit;

import v2.LocationUpdateListener;

/**
 * Fetches one location fix. The callback hears once: the first fix, or a failure when there is
 * no permission or no fix within {@link #TIMEOUT_MILLIS}.
 */
public class LocationProvider {

    static final long TIMEOUT_MILLIS = 30_000L;

    public interface Callback {
        void onLocationFailed();

        void onLocationReceived(Location location);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FallbackLocationProvider provider;
    private Runnable timeout;

    public void fetchLocation(Activity activity, Callback callback) {
        // Cancelling first drops an earlier fetch's timeout and provider, so its callback is never
        // called.
        cancel();
        if (!PermissionUtils.hasLocationPermission(activity)) {
            callback.onLocationFailed();
            return;
        }
        provider = new FallbackLocationProvider();
        timeout = () -> {
            // Stopping the provider before reporting the failure means a fix arriving later finds
            // provider null and is ignored.
            cancel();
            callback.onLocationFailed();
        };
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
        provider.start(activity, new LocationUpdateListener() {
            @Override
            public void onLocationUpdate(Location location) {
                // Updates that arrive after cancel, with no new fetch started, are dropped here.
                if (provider == null) {
                    return;
                }
                cancel();
                callback.onLocationReceived(location);
            }
        }, message -> {
            Logger2.logInfo(message);
            return Unit.INSTANCE;
        });
    }

    /** Stops a fetch in progress; its callback will not be called. */
    public void cancel() {
        // Both fields are nulled, so calling cancel again or with no fetch running does nothing.
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        if (provider != null) {
            provider.stop();
            provider = null;
        }
    }
}
