/*
 * Wraps one RestingHeartRateRecord as a single-item list built from its metadata id, its time
 * converted to epoch milliseconds at its zoneOffset, and the record. Unlike the other mappers,
 * mapRecord states its return type explicitly.
 */
package app.health.mapping

import androidx.health.connect.client.records.RestingHeartRateRecord
import app.base.LazyNameBase
import healthrecord.HealthConnectRecordDataModel
import time.toEpochMillis

class RestingHeartRateMapper : LazyNameBase<RestingHeartRateRecord>() {
    override val delegate = RestingHeartRateRecord::class

    override fun mapRecord(data: RestingHeartRateRecord): List<HealthConnectRecordDataModel<RestingHeartRateRecord>> {
        return listOf(
            HealthConnectRecordDataModel(
                data.metadata.id,
                data.time.toEpochMillis(data.zoneOffset),
                data
            )
        )
    }
}
