/*
 * Turns a Health Connect blood glucose reading into a one-entry blood-work upload payload, through
 * two overrides of ForeignOriginSynchronizer. buildResource goes through toUpload and reuses the
 * originId of an existing server entry. fetchResource goes through uploadAsync and builds a fresh
 * entry whose originId is derived from the record uuid. Both paths put the single level into fbg
 * or cbg depending on whether the reading is marked fasting, so exactly one of the two is
 * non-null. The sourceId, timestampKey, entityClass and translator properties give the base class
 * the remote name, timestamp key, server model class and mapper for this record type.
 */
package app.healthconnect.upload

import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.Record
import app.health.mapping.BloodGlucoseMapper
import app.healthconnect.sync.ForeignOriginSynchronizer
import app.healthsync.SyncConfig
import io.reactivex.Observable
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.BaseSourceNetwork
import app.model.SyncItem
import com.fenveria.network.model.BloodWorkNetwork
import com.fenveria.network.model.BloodWorkToUploadNetwork
import com.fenveria.network.model.UploadToUploadNetwork
import healthrecord.HealthConnectRecordDataModel
import java.util.Date
import source.SourceType
import time.prefixWithHealthConnect

class BloodGlucoseUploadMapper : ForeignOriginSynchronizer() {

    override val sourceId: String = SyncConfig.bloodGlucoseRemoteName
    override val timestampKey: String = SyncConfig.bloodGlucoseRemoteKey

    override val entityClass: Class<BloodWorkNetwork> = BloodWorkNetwork::class.java
    override val sourceInfo = BloodGlucoseMapper()

    override val translator
        get() = sourceInfo

    override fun buildResource(
        sample: SyncItem,
        existing: BaseSourceNetwork,
    ): BaseUploadResource = toUpload(sample as HealthConnectRecordDataModel<out Record>, existing as BloodWorkNetwork)

    fun toUpload(
        externalData: HealthConnectRecordDataModel<out Record>,
        fenveriaData: BloodWorkNetwork,
    ): UploadToUploadNetwork {
        // The cast throws ClassCastException if the wrapped record is not a BloodGlucoseRecord, so
        // only blood glucose models may reach this method.
        val record = externalData.record as BloodGlucoseRecord

        // Fasting readings go to fbg, and any other relation, including unknown, goes to cbg. For
        // example, a 5.4 mmol/L fasting reading yields fbg=5.4 and cbg=null, while the same level
        // with any other relation yields fbg=null and cbg=5.4.
        val bloodGlucosePreMeal: Float? =
            if (record.relationToMeal == BloodGlucoseRecord.RELATION_TO_MEAL_FASTING) {
                record.level.inMillimolesPerLiter.toFloat()
            } else {
                null
            }

        val bloodGlucosePostMeal: Float? =
            if (record.relationToMeal != BloodGlucoseRecord.RELATION_TO_MEAL_FASTING) {
                record.level.inMillimolesPerLiter.toFloat()
            } else {
                null
            }

        // Date(long) reads startTime as epoch milliseconds.
        val timestamp = Date(externalData.startTime)
        val bloodWorkToUpload = BloodWorkToUploadNetwork(
            time = timestamp,
            originId = fenveriaData.originId,
            fbg = bloodGlucosePreMeal,
            cbg = bloodGlucosePostMeal,
            source = displayName,
            kind = SourceType.BLOOD_WORK.code
        )
        return UploadToUploadNetwork(listOf(bloodWorkToUpload))
    }

    override fun fetchResource(sample: SyncItem): Observable<out BaseUploadResource> =
        uploadAsync(sample as HealthConnectRecordDataModel<out Record>)

    fun uploadAsync(data: HealthConnectRecordDataModel<out Record>): Observable<UploadToUploadNetwork> {
        // fromCallable defers building until subscription, so a failed cast reaches the subscriber
        // as onError rather than being thrown here.
        return Observable.fromCallable {
            val record = data.record as BloodGlucoseRecord

            val bloodGlucosePreMeal =
                if (record.relationToMeal == BloodGlucoseRecord.RELATION_TO_MEAL_FASTING) {
                    record.level.inMillimolesPerLiter.toFloat()
                } else {
                    null
                }

            val bloodGlucosePostMeal =
                if (record.relationToMeal != BloodGlucoseRecord.RELATION_TO_MEAL_FASTING) {
                    record.level.inMillimolesPerLiter.toFloat()
                } else {
                    null
                }

            val timestamp = Date(data.startTime)

            val bloodWorkToUpload = BloodWorkToUploadNetwork(
                time = timestamp,
                originId = data.uuid.prefixWithHealthConnect(),
                fbg = bloodGlucosePreMeal,
                cbg = bloodGlucosePostMeal,
                source = displayName,
                kind = SourceType.BLOOD_WORK.code
            )
            UploadToUploadNetwork(listOf(bloodWorkToUpload))
        }
    }
}
