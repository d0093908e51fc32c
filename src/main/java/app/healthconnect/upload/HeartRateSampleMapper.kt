/*
 * Expands one Health Connect heart rate record into one "heart" upsert sample per reading, for
 * one-way upload. extractSamples, an override of OneWaySampleSynchronizer, returns the record's
 * sample list, and buildSampleNetwork maps each sample through toSample.
 */
package app.healthconnect.upload

import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.Record
import app.health.mapping.HeartRateMapper
import app.healthconnect.sync.OneWaySampleSynchronizer
import app.healthsync.SyncConfig
import com.fenveria.network.model.HeartRateSampleNetwork
import com.fenveria.network.model.SampleNetwork
import healthrecord.HealthConnectRecordDataModel
import java.util.Date
import time.prefixWithHealthConnect
import time.toEpochMillis

class HeartRateSampleMapper : OneWaySampleSynchronizer() {

    override val sourceId = SyncConfig.heartRateRemoteKey
    override val sourceInfo: HeartRateMapper = HeartRateMapper()

    override val translator
        get() = sourceInfo

    fun toSample(
        data: HealthConnectRecordDataModel<out Record>,
        sample: HeartRateRecord.Sample
    ): SampleNetwork {
        // The sample instant in epoch milliseconds is also used as the originId, so two readings
        // at the same millisecond share an id, even across different records.
        val time = sample.time.toEpochMillis(null)
        return HeartRateSampleNetwork(
            operation = "upsert",
            type = "heart",
            originId = time.toString().prefixWithHealthConnect(),
            source = displayName,
            time = Date(time),
            endTime = null,
            heartRate = sample.beatsPerMinute.toInt()
        )
    }

    override fun buildSampleNetwork(data: HealthConnectRecordDataModel<out Record>, sample: Any): SampleNetwork =
        toSample(data, sample as HeartRateRecord.Sample)

    /**
     * The cast throws if the record is not a HeartRateRecord, and an empty sample list produces no
     * samples.
     */
    override fun extractSamples(dataModel: HealthConnectRecordDataModel<out Record>): List<HeartRateRecord.Sample> =
        (dataModel.record as HeartRateRecord).samples
}
