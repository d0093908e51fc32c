/*
 * Maps a HeartRateRecord to a one-item list holding its metadata id, its startTime as epoch
 * milliseconds with endZoneOffset applied, and the record itself.
 */
package app.health.mapping

import androidx.health.connect.client.records.HeartRateRecord
import app.base.LazyNameBase
import healthrecord.HealthConnectRecordDataModel
import time.toEpochMillis

class HeartRateMapper : LazyNameBase<HeartRateRecord>() {
    override val delegate = HeartRateRecord::class

    override fun mapRecord(data: HeartRateRecord) =
        listOf(
            HealthConnectRecordDataModel(
                data.metadata.id,
                data.startTime.toEpochMillis(data.endZoneOffset),
                data
            )
        )
}
