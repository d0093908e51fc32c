/*
 * Combines the coach count and social count into one (coach, social) pair, zipping their emissions
 * in order.
 */
package app.sync

import io.reactivex.Observable

class CounterSyncTask : SyncTask {
    override fun sync(): Observable<Pair<Int, Int>> {
        val coachObs = CoachCounterTask().execute()
        val socialObs = CountersSync().sync()
        return Observable.zip(coachObs, socialObs, ::createCounts)
    }

    private fun createCounts(coachCount: Int, socialCount: Int) =
        Pair(coachCount, socialCount)
}
