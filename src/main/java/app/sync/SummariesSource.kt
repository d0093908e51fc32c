/*
 * Fetches a page of summaries described by a query string and stores it through SummariesProcessor
 * before passing it on.
 */
package app.sync

import app.network3.ResourceLink
import com.ralnoto.tracker.legacy.model.beans.SummariesResult
import com.ralnoto.tracker.legacy.network.service.MoveService
import io.reactivex.Observable

class SummariesSource(private val queryParams: String) : SyncTask {
    override fun observe(): Observable<SummariesResult> {
        return fetchSummaries()
    }

    private fun fetchSummaries(): Observable<SummariesResult> {

        val query = ResourceLink(queryParams)


        // An empty query string yields an Observable that completes without emitting. Otherwise
        // any limit in the string is replaced with 250.
        if (queryParams.isNotEmpty()) {
            val queryMap = query.parseQuery()
            queryMap["limit"] = "250"
            return MoveService
                    .getInstance()
                    .fetchSummaryPage(queryMap)
                    .map { result ->
                        SummariesProcessor.processSummaries(result)
                    }
        } else {
            return Observable.empty()
        }
    }
}
