/*
 * Maps a SleepSessionRecord to a one-item list carrying its metadata id, its startTime in epoch
 * milliseconds using endZoneOffset, and the record itself, so each session is stamped at its
 * start.
 */
package app.health.mapping

import androidx.health.connect.client.records.SleepSessionRecord
import app.base.LazyNameBase
import healthrecord.HealthConnectRecordDataModel
import time.toEpochMillis

class SleepSessionMapper : LazyNameBase<SleepSessionRecord>() {
    override val delegate = SleepSessionRecord::class

    override fun mapRecord(data: SleepSessionRecord) =
        listOf(
            HealthConnectRecordDataModel(
                data.metadata.id,
                data.startTime.toEpochMillis(data.endZoneOffset),
                data
            )
        )
}
