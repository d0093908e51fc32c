/*
 * Fetches the unseen coach message count and runs each emission through a CoachCounterHandler
 * bound to the coach drawer counter, emitting the resulting Int.
 */
package app.sync

import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.drawercountersmodel.DrawerCounters
import com.ralnoto.tracker.legacy.network.service.CoachDataRepository

internal class CoachCounterTask : ServiceComponent {
    override fun execute(): Observable<Int> =
        DrawerCounters.COACH_ITEM_COUNTER
            .let{counter ->
                CoachDataRepository.getInstance().fetchUnseenMessageCount()
                    .map(CoachCounterHandler(counter))
            }
}
