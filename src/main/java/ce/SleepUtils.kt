package ce

import app.workout.WorkoutHelper
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.db.DBSleep

/**
 * Local sleep records (ActiveAndroid table of DBSleep).
 */
object SleepUtils {

    /** A new origin id for a sleep entered on this device (random, no dashes). */
    @JvmStatic
    fun newOriginId(): String = WorkoutHelper.randomId()

    /** The stored sleep with this server id (the id the sleep history lists), or null. */
    @JvmStatic
    fun findSleep(id: String): DBSleep? =
        Select().from(DBSleep::class.java).where("FenveriaId= ?", id).executeSingle<DBSleep>()
}
