/*
 * Fetches two counts in parallel, adds them, and publishes the sum as the social drawer counter.
 * zip pairs the first emission of each source into a Pair. SocialCountUpdater stores the total on
 * the shared DrawerCounters.SOCIAL_ITEM_COUNTER object, posts it as a sticky EventBus event and
 * sends a local broadcast. On error the counter is set to null and reposted, and because doOnError
 * does not consume the error, it still reaches the subscriber. The challenges source turns its own
 * errors into 0, so a fetch failure on that side never reaches this path.
 */
package app.sync

import android.content.Intent
import androidx.core.util.Pair
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.ListenableWorker
import app.core.TrackerApplication
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.Count
import com.ralnoto.tracker.legacy.model.drawercountersmodel.DrawerCounters
import com.ralnoto.tracker.legacy.network.service.CountService
import com.ralnoto.tracker.legacy.utils.Logger2

class CountersSync : SyncTask {
    override fun sync(): Observable<Int?> {
        return createCountersObservable()
    }

    private fun createCountersObservable(): Observable<Int?> {
        val counter = DrawerCounters.SOCIAL_ITEM_COUNTER
        return Observable.zip(fetchSocialCount(), fetchMessageCount()) { newMessages, unseenChallenges ->
                combineCounts(newMessages, unseenChallenges)
            }
            .map { SocialCountUpdater(counter).updateSocialCounter(it) }
            .doOnError { CounterErrorHandler(counter).invoke(it) }
    }

    private fun combineCounts(
        newMessagesCount: Count,
        unseenChallenges: Int?
    ): Pair<Int?, Int?> {
        // A null count becomes 0 here; the second value may still be null and is defaulted in
        // updateSocialCounter.
        return Pair(newMessagesCount.count ?: 0, unseenChallenges)
    }

    /**
     * An empty source yields a Count with empty data, so zip still gets an item from this side.
     */
    private fun fetchSocialCount(): Observable<Count> {
        return CountService.getInstance5().messageCounts
            .defaultIfEmpty(Count.Builder().data(emptyList()).build())
    }

    private fun fetchMessageCount(): Observable<Int?> {
        return CountService.getInstance5().challengesSinceSeen
            .defaultIfEmpty(0)
            .onErrorReturn(ZeroOnErrorHandler::logAndReturnZero)
    }

    private class SocialCountUpdater(private val counters: DrawerCounters) {
        fun updateSocialCounter(it: Pair<Int?, Int?>): Int? {
            val socialItemCounterValue = it.first ?: 0
            val messagesCount = it.second ?: 0
            // Example: a pair of 3 and 2 stores 5 as the counter, but the broadcast extra carries
            // only the first value, "3".
            counters.drawerCounterValue = socialItemCounterValue + messagesCount
            EventBus.getDefault().postSticky(counters)
            val intent = Intent("SOCIAL_COUNT_UPDATE")
            intent.putExtra("SOCIAL_COUNT_UPDATE",
                socialItemCounterValue.toString())
            LocalBroadcastManager.getInstance(TrackerApplication.getInstance2()).sendBroadcast(intent)
            return counters.drawerCounterValue
        }
    }

    private class CounterErrorHandler(private val counters: DrawerCounters) {
        operator fun invoke(`throwable`: Throwable?) {
            Logger2.logException(`throwable`)
            // Sticky-event subscribers see a null value after a failure, not the last total.
            counters.drawerCounterValue = null
            EventBus.getDefault().postSticky(counters)
            ListenableWorker.Result.failure()
        }
    }

    private object ZeroOnErrorHandler {
        /**
         * Returning 0 lets zip still emit the other count when the challenges fetch fails.
         */
        fun logAndReturnZero(`throwable`: Throwable?): Int {
            Logger2.logException(`throwable`)
            return 0
        }
    }
}
