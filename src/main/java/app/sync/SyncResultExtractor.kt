/*
 * Unwraps a blood-pressure page, putting a fresh empty BloodpressuresResult in place of a missing
 * value.
 */
package app.sync

import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult
import com.ralnoto.tracker.legacy.utils.OptionalValue

object SyncResultExtractor {
    fun extractResult(it: OptionalValue<BloodpressuresResult>): BloodpressuresResult = it.value ?: BloodpressuresResult()
}
