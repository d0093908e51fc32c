/*
 * Fetches up to 250 accepted or pending followers and hands each result to FollowerSaver, which
 * replaces the stored follower rows before the result reaches subscribers.
 */
package app.sync

import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import com.ralnoto.tracker.legacy.network.service.BaseService
import io.reactivex.Observable

class PendingFollowersSource : SyncTask {
    override fun observe(): Observable<FollowerResult> {
        return fetchPendingFollowers()
    }

    private fun fetchPendingFollowers(): Observable<FollowerResult> {
        val query = HashMap<String, String>()
        query["statuses"] = "accepted,pending"
        query["limit"] = "250"
        return BaseService.getInstance().fetchFollowersByMap(query).map { FollowerSaver.saveFollowers(it) }
    }
}
