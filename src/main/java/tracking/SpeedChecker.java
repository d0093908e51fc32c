package tracking;

import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.AppUtils;

/**
 * Watches the speed of a tracked workout against the speed limit of its catalog activity, and
 * holds the two limit states of the track service: speed limited (too fast for too long) and GPS
 * limited (no fix for too long).
 */
public class SpeedChecker {

    /** How long the speed must stay above the limit before tracking pauses. */
    static final long PAUSE_AFTER_MILLIS = 30_000L;

    /** Limit in meters per second; 0 means the activity has none. */
    private double speedLimit;
    private boolean speedLimited;
    private boolean gpsLimited;
    private long pauseStart;

    /**
     * Takes the speed limit of the catalog activity with this key. The catalog gives it in km/h;
     * an activity missing from the catalog has no limit.
     */
    public void setActivity(String activityKey) {
        CatalogActivity activity = activityKey == null ? null : AppUtils.findCatalogActivity(activityKey);
        Double limitKmh = activity == null ? null : activity.getSpeedLimit();
        speedLimit = limitKmh == null ? 0 : limitKmh / 3.6;
    }

    /** True when the speed, in meters per second, is within the limit. */
    public boolean check(double speed) {
        return speedLimit <= 0 || speed <= speedLimit;
    }

    /**
     * Records the outcome of a check while tracking. The first failed check starts the speed limit
     * and its clock; a passed check ends it.
     */
    public void setCheckPassed(boolean passed) {
        if (passed) {
            speedLimited = false;
            pauseStart = 0;
        } else if (!speedLimited) {
            speedLimited = true;
            pauseStart = System.currentTimeMillis();
        }
    }

    /** Restarts the clock of the speed limit from the given time. */
    public void setPauseStart(long pauseStart) {
        this.pauseStart = pauseStart;
    }

    public boolean isSpeedLimited() {
        return speedLimited;
    }

    /** True once the speed has been above the limit for {@link #PAUSE_AFTER_MILLIS}. */
    public boolean isPauseRequired() {
        return speedLimited && System.currentTimeMillis() - pauseStart >= PAUSE_AFTER_MILLIS;
    }

    /** Sets the GPS limit: true while no fix came in for too long. */
    public void setLimitState(boolean limited) {
        gpsLimited = limited;
    }

    public boolean isGpsLimited() {
        return gpsLimited;
    }

    /** Clears both limits; the speed limit of the activity stays. */
    public void reset() {
        speedLimited = false;
        gpsLimited = false;
        pauseStart = 0;
    }
}
