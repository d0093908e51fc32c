package v2;

import android.location.Location;

/**
 * Receives locations from the track service; a provider's update is handed to onLocation.
 */
public interface TrackpointListener extends LocationUpdateListener {

    void onLocation(Location location);

    @Override
    default void onLocationUpdate(Location location) {
        onLocation(location);
    }
}
