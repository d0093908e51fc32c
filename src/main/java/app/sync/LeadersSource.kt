/*
 * Fetches up to 250 accepted or pending leaderships and stores each result through LeaderSaver
 * before passing it on to subscribers.
 */
package app.sync

import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import com.ralnoto.tracker.legacy.network.service.BaseService
import io.reactivex.Observable

class LeadersSource : SyncTask {
    override fun observe(): Observable<FollowerResult> {
        return fetchLeaders()
    }

    private fun fetchLeaders(): Observable<FollowerResult> {
        val query = HashMap<String, String>()
        query["statuses"] = "accepted,pending"
        query["limit"] = "250"
        return BaseService.getInstance().fetchLeaderships(query).map { LeaderSaver.saveLeaders(it) }
    }
}
