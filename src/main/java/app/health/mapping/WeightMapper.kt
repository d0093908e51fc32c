/*
 * Turns one WeightRecord into a single-item list holding its metadata id, its time as epoch
 * milliseconds at its zoneOffset, and the record itself.
 */
package app.health.mapping

import androidx.health.connect.client.records.WeightRecord
import app.base.LazyNameBase
import healthrecord.HealthConnectRecordDataModel
import time.toEpochMillis

class WeightMapper : LazyNameBase<WeightRecord>() {
    override val delegate = WeightRecord::class

    override fun mapRecord(data: WeightRecord) = listOf(
        HealthConnectRecordDataModel(
            data.metadata.id,
            data.time.toEpochMillis(data.zoneOffset),
            data
        )
    )
}
