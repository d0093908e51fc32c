/*
 * Writes an unseen-message count into the given drawer counter, posts that counter as a sticky
 * EventBus event even when the update threw, and returns the count with null turned into 0.
 */
package app.sync

import de.greenrobot.event.EventBus
import com.ralnoto.tracker.legacy.model.beans.Count
import com.ralnoto.tracker.legacy.model.drawercountersmodel.DrawerCounters
import com.ralnoto.tracker.legacy.utils.Logger2

internal class CoachCounterHandler(private val counters: DrawerCounters) : (Count) -> Int {
    override fun invoke(it: Count) = updateCoachCounter(it)

    private fun updateCoachCounter(it: Count): Int {
        try {
            counters.drawerCounterValue = it.count
        } catch (ex: NullPointerException) {
            counters.drawerCounterValue = null
            Logger2.e(ex)
        } finally {
            EventBus.getDefault().postSticky(counters)
        }
        return it.count ?: 0
    }
}
