package storage;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.db.DBSleep;

/**
 * Look-ups of the sleeps stored on the device.
 */
public final class SleepUtils {

    private SleepUtils() {
    }

    /**
     * The stored sleep with the given server id (the id the sleep lists show); null when none is
     * stored or the id is null.
     */
    public static DBSleep getSleepById(String sleepId) {
        if (sleepId == null) {
            return null;
        }
        return new Select().from(DBSleep.class).where("FenveriaId = ?", sleepId).executeSingle();
    }
}
