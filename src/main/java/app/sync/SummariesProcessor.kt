/*
 * Saves the summaries of a fetched result when it carries data, and returns the result unchanged.
 */
package app.sync

import com.ralnoto.tracker.legacy.model.beans.SummariesResult
import com.ralnoto.tracker.legacy.utils.SummariesSaver

object SummariesProcessor {
    fun processSummaries(result: SummariesResult): SummariesResult {
        result.data?.let {
            SummariesSaver.saveSummaries(it)
        }
        return result
    }
}
