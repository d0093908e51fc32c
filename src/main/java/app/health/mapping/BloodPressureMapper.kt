/*
 * Turns one BloodPressureRecord into a single-item list holding its metadata id, its time as epoch
 * milliseconds at the record's own zoneOffset, and the record itself.
 */
package app.health.mapping

import androidx.health.connect.client.records.BloodPressureRecord
import app.base.LazyNameBase
import healthrecord.HealthConnectRecordDataModel
import time.toEpochMillis

class BloodPressureMapper : LazyNameBase<BloodPressureRecord>() {
    override val delegate = BloodPressureRecord::class

    override fun mapRecord(data: BloodPressureRecord) = listOf(
        HealthConnectRecordDataModel(
            data.metadata.id,
            data.time.toEpochMillis(data.zoneOffset),
            data
        )
    )
}
