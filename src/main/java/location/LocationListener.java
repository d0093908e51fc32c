package location;

import android.location.Location;

import v2.TrackpointListener;

/**
 * A screen that follows the track service's location fixes (TrackService.addLocationListener):
 * each fix handed to onLocation arrives in onLocationChanged.
 */
public interface LocationListener extends TrackpointListener {

    void onLocationChanged(Location location);

    @Override
    default void onLocation(Location location) {
        onLocationChanged(location);
    }
}
