package tracking;

import android.location.Location;

/**
 * Keeps the route clean: a fix is taken only when it is accurate enough and has moved far enough
 * from the last fix taken, so GPS jitter while standing still adds no distance.
 */
public class LocationFilter {

    /** Fixes less accurate than this, in meters, are held back. */
    static final float MAX_ACCURACY_METERS = 50f;
    /** Fixes closer than this to the last one taken, in meters, are held back. */
    static final float MIN_DISTANCE_METERS = 5f;

    private Location lastFiltered;

    /** The last fix taken, or null before the first one or after a reset. */
    public Location getLastFiltered() {
        return lastFiltered;
    }

    /**
     * Returns the fix when it is taken, else null. The first fix after a reset is taken when it is
     * accurate enough.
     */
    public Location filter(Location location) {
        if (location == null) {
            return null;
        }
        if (location.hasAccuracy() && location.getAccuracy() > MAX_ACCURACY_METERS) {
            return null;
        }
        if (lastFiltered != null && location.distanceTo(lastFiltered) < MIN_DISTANCE_METERS) {
            return null;
        }
        lastFiltered = new Location(location);
        return location;
    }

    public void reset() {
        lastFiltered = null;
    }
}
