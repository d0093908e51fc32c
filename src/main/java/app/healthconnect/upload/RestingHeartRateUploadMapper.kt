package app.healthconnect.upload

import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RestingHeartRateRecord
import app.health.mapping.RestingHeartRateMapper
import app.healthconnect.sync.ForeignOriginSynchronizer
import app.healthsync.SyncConfig
import io.reactivex.Observable as p_2
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.HeartRateNetwork
import com.fenveria.network.model.HeartRateToUploadNetwork
import com.fenveria.network.model.UploadToUploadNetwork
import healthrecord.HealthConnectRecordDataModel
import java.util.Date
import source.SourceType
import time.prefixWithHealthConnect

/**
 * Maps resting heart rate records to heart-rate uploads with one entry each.
 */
class RestingHeartRateUploadMapper : ForeignOriginSynchronizer() {

    override val sourceId: String = SyncConfig.restingHeartRateRemoteName
    override val timestampKey: String = SyncConfig.restingHeartRateRemoteKey

    override val entityClass: Class<HeartRateNetwork> = HeartRateNetwork::class.java

    override val sourceInfo = RestingHeartRateMapper()

    override val translator
        get() = sourceInfo

    override fun buildResource(
        sample: HealthConnectRecordDataModel<out Record>,
        existing: HeartRateNetwork,
    ): BaseUploadResource = toUpload(sample, existing)

    override fun fetchResource(sample: HealthConnectRecordDataModel<out Record>): p_2<UploadToUploadNetwork?>? =
        uploadAsync(sample)

    /**
     * Keeps the server entry's origin id so the upload replaces that entry.
     */
    fun toUpload(
        externalData: HealthConnectRecordDataModel<out Record>,
        fenveriaData: HeartRateNetwork
    ): UploadToUploadNetwork {
        val heartRateToUpload =
            listOf(
                HeartRateToUploadNetwork(
                    timestamp = Date(externalData.startTime),
                    heartRate = (externalData.record as RestingHeartRateRecord).beatsPerMinute.toInt(),
                    originId = fenveriaData.originId,
                    source = displayName,
                    sourceType = SourceType.HEART_RATE.code
                )
            )
        return UploadToUploadNetwork(heartRateToUpload)
    }

    /**
     * For new readings the origin id is always derived from the uuid.
     */
    fun uploadAsync(data: HealthConnectRecordDataModel<out Record>): p_2<UploadToUploadNetwork?> {
        // The record cast runs inside the callable, so a wrong record type fails there.
        return p_2.fromCallable {
            val heartRate = HeartRateToUploadNetwork(
                timestamp = Date(data.startTime),
                heartRate = (data.record as RestingHeartRateRecord).beatsPerMinute.toInt(),
                originId = data.uuid.prefixWithHealthConnect(),
                source = displayName,
                sourceType = SourceType.HEART_RATE.code
            )
            val heart = listOf(
                heartRate
            )
            UploadToUploadNetwork(heart)
        }
    }
}
