/*
 * Uploads daily step totals. AbstractDailySampleSync receives the steps COUNT_TOTAL aggregate
 * metric and a lookback day count, and createDailySample turns each day's aggregated value into a
 * "step" sample keyed by its date.
 */
package app.healthconnect.upload

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.StepsRecord
import app.healthconnect.sync.AbstractDailySampleSync
import app.healthsync.SyncConfig
import com.fenveria.network.model.DailySampleNetwork
import com.fenveria.network.model.DailyStepsSampleNetwork
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import time.prefixWithHealthConnect

class StepsDailyUploadMapper(lookbackDays: Int) : AbstractDailySampleSync(lookbackDays) {

    override val sourceId = SyncConfig.stepsRemoteKey

    override fun getAggregateMetric(): AggregateMetric<Long> = StepsRecord.COUNT_TOTAL

    override fun createDailySample(startTime: LocalDateTime, value: Any): DailySampleNetwork {
        // ISO_LOCAL_DATE yields the yyyy-MM-dd form, and the same string forms the originId, so
        // every sample for a given day carries the same id.
        val formatted = startTime.format(DateTimeFormatter.ISO_LOCAL_DATE)
        return DailyStepsSampleNetwork(
            date = formatted,
            originId = formatted.prefixWithHealthConnect(),
            source = displayName,
            type = "step",
            steps = (value as Long).toInt()
        )
    }
}
