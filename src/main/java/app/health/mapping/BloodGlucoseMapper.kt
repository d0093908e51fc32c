/*
 * Turns one BloodGlucoseRecord into a single-item list holding its metadata id, its time as epoch
 * milliseconds at the record's own zoneOffset, and the record itself.
 */
package app.health.mapping

import androidx.health.connect.client.records.BloodGlucoseRecord
import app.base.LazyNameBase
import healthrecord.HealthConnectRecordDataModel
import time.toEpochMillis

class BloodGlucoseMapper : LazyNameBase<BloodGlucoseRecord>() {
    override val delegate = BloodGlucoseRecord::class

    override fun mapRecord(data: BloodGlucoseRecord) = listOf(
        HealthConnectRecordDataModel(
            data.metadata.id,
            data.time.toEpochMillis(data.zoneOffset),
            data
        )
    )
}
