/*
 * Converts a Health Connect blood pressure record into a one-entry upload payload with systolic
 * and diastolic values in mmHg. buildResource goes through toUpload, which prefers the originId of
 * an existing server entry and falls back to the prefixed record uuid when that is null.
 * fetchResource goes through uploadAsync, which always uses the prefixed uuid and builds the
 * payload lazily inside an Observable. The remaining properties give ForeignOriginSynchronizer the
 * remote name, timestamp key, server model class and mapper for this record type.
 */
package app.healthconnect.upload

import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.Record
import app.health.mapping.BloodPressureMapper
import app.healthconnect.sync.ForeignOriginSynchronizer
import app.healthsync.SyncConfig
import io.reactivex.Observable
import com.fenveria.model.BloodPressureToUpload
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.BaseSourceNetwork
import app.model.SyncItem
import com.fenveria.network.model.BloodPressureNetwork
import com.fenveria.network.model.UploadToUploadNetwork
import healthrecord.HealthConnectRecordDataModel
import java.util.Date
import source.SourceType
import time.prefixWithHealthConnect

class BloodPressureUploadMapper : ForeignOriginSynchronizer() {

    override val sourceInfo = BloodPressureMapper()
    override val sourceId: String = SyncConfig.bloodPressureRemoteName

    override fun buildResource(
        sample: SyncItem,
        existing: BaseSourceNetwork,
    ): BaseUploadResource = toUpload(sample as HealthConnectRecordDataModel<out Record>, existing as BloodPressureNetwork)

    override fun fetchResource(sample: SyncItem): Observable<out BaseUploadResource> =
        uploadAsync(sample as HealthConnectRecordDataModel<out Record>)

    override val translator
        get() = sourceInfo

    override val entityClass: Class<BloodPressureNetwork> = BloodPressureNetwork::class.java

    override val timestampKey: String = SyncConfig.bloodPressureRemoteKey

    fun toUpload(externalData: HealthConnectRecordDataModel<out Record>, fenveriaData: BloodPressureNetwork): UploadToUploadNetwork {
        // Both casts throw if the record is not a BloodPressureRecord. Pressures are converted to
        // mmHg floats, so a 120/80 reading gives systolic=120.0 and diastolic=80.0.
        val bloodPressureToUpload = listOf(
            BloodPressureToUpload(
                time = Date(externalData.startTime),
                diastolic = (externalData.record as BloodPressureRecord).diastolic.inMillimetersOfMercury.toFloat(),
                systolic = (externalData.record as BloodPressureRecord).systolic.inMillimetersOfMercury.toFloat(),
                originId = fenveriaData.originId ?: externalData.uuid.prefixWithHealthConnect(),
                source = displayName,
                kind = SourceType.BLOOD_PRESSURE.code
            )
        )
        return UploadToUploadNetwork(bloodPressureToUpload)
    }

    fun uploadAsync(data: HealthConnectRecordDataModel<out Record>): Observable<UploadToUploadNetwork> {
        // Building is deferred until subscription, and a failed cast arrives as onError.
        return Observable.fromCallable {
            val bloodPressure = BloodPressureToUpload(
                time = Date(data.startTime),
                diastolic = (data.record as BloodPressureRecord).diastolic.inMillimetersOfMercury.toFloat(),
                systolic = (data.record as BloodPressureRecord).systolic.inMillimetersOfMercury.toFloat(),
                originId = data.uuid.prefixWithHealthConnect(),
                source = displayName,
                kind = SourceType.BLOOD_PRESSURE.code
            )
            val bloodPressureToUpload = listOf(bloodPressure)
            UploadToUploadNetwork(bloodPressureToUpload)
        }
    }
}
