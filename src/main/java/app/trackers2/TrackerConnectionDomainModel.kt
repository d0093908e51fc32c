/*
 * Connection details for one tracker, with a check for whether its last sync is over 48 hours old.
 */
package app.trackers2

import app.domain.DomainModel
import com.ralnoto.tracker.legacy.utils.DateUtils2

data class TrackerConnectionDomainModel(
    val key: String, // never null
    val name: String, // never null
    val lastSyncTime: String // never null
): DomainModel {

    /**
     * Returns false for an empty or unparseable time, or when the current time fails to parse; the
     * current time is formatted and reparsed in the same way as lastSyncTime. A sync 49 hours ago
     * gives 49 > 48 and returns true, while exactly 48 returns false.
     */
    fun isSyncStale(): Boolean {
        if (lastSyncTime.isNotEmpty()) {
            val lastSyncDate = DateUtils2.parseUtcDate(lastSyncTime)
            val currentDate = DateUtils2.parseUtcDate(DateUtils2.formatNow())
            if (lastSyncDate != null && currentDate != null) {
                val hourDifference = DateUtils2.secondsToHours((currentDate.time - lastSyncDate.time)/1000)
                if (hourDifference > 48L) {
                    return true
                }
            }
        }
        return false
    }

    companion object

}
