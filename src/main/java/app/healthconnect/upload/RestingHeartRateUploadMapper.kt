/*
 * Converts a Health Connect resting heart rate record into a one-entry heart rate upload that
 * carries the resting bpm. buildResource goes through toUpload, which keeps the originId of the
 * existing server entry. fetchResource goes through uploadAsync, which derives the originId from
 * the prefixed record uuid and builds the payload lazily. The sourceId, timestampKey, entityClass
 * and translator properties give ForeignOriginSynchronizer the remote name, timestamp key, server
 * model class and mapper for this record type.
 */
package app.healthconnect.upload

import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RestingHeartRateRecord
import app.health.mapping.RestingHeartRateMapper
import app.healthconnect.sync.ForeignOriginSynchronizer
import app.healthsync.SyncConfig
import io.reactivex.Observable
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.BaseSourceNetwork
import app.model.SyncItem
import com.fenveria.network.model.HeartRateNetwork
import com.fenveria.network.model.HeartRateToUploadNetwork
import com.fenveria.network.model.UploadToUploadNetwork
import healthrecord.HealthConnectRecordDataModel
import java.util.Date
import source.SourceType
import time.prefixWithHealthConnect

class RestingHeartRateUploadMapper : ForeignOriginSynchronizer() {

    override val sourceId: String = SyncConfig.restingHeartRateRemoteName
    override val timestampKey: String = SyncConfig.restingHeartRateRemoteKey

    override val entityClass: Class<HeartRateNetwork> = HeartRateNetwork::class.java

    override val sourceInfo = RestingHeartRateMapper()

    override val translator
        get() = sourceInfo

    override fun buildResource(
        sample: SyncItem,
        existing: BaseSourceNetwork,
    ): BaseUploadResource = toUpload(sample as HealthConnectRecordDataModel<out Record>, existing as HeartRateNetwork)

    override fun fetchResource(sample: SyncItem): Observable<out BaseUploadResource> =
        uploadAsync(sample as HealthConnectRecordDataModel<out Record>)

    fun toUpload(
        externalData: HealthConnectRecordDataModel<out Record>,
        fenveriaData: HeartRateNetwork
    ): UploadToUploadNetwork {
        val heartRateToUpload =
            listOf(
                HeartRateToUploadNetwork(
                    time = Date(externalData.startTime),
                    resting = (externalData.record as RestingHeartRateRecord).beatsPerMinute.toInt(),
                    originId = fenveriaData.originId,
                    source = displayName,
                    kind = SourceType.HEART_RATE.code
                )
            )
        return UploadToUploadNetwork(heartRateToUpload)
    }

    fun uploadAsync(data: HealthConnectRecordDataModel<out Record>): Observable<UploadToUploadNetwork> {
        // Building is deferred until subscription, so a failed cast reaches the subscriber as
        // onError.
        return Observable.fromCallable {
            val heartRate = HeartRateToUploadNetwork(
                time = Date(data.startTime),
                resting = (data.record as RestingHeartRateRecord).beatsPerMinute.toInt(),
                originId = data.uuid.prefixWithHealthConnect(),
                source = displayName,
                kind = SourceType.HEART_RATE.code
            )
            val heart = listOf(
                heartRate
            )
            UploadToUploadNetwork(heart)
        }
    }
}
