/*
 * Builds upload payloads for the uploads API from Health Connect weight records, as a
 * ForeignOriginSynchronizer subclass. It gives the base class its source keys, the WeightNetwork
 * entity class and one WeightMapper through overridden properties. Two paths build the same
 * one-entry UploadToUploadNetwork. buildResource pairs a record with a stored WeightNetwork and
 * takes that network's originId. fetchResource builds the payload lazily in an Observable and
 * makes the origin id from the record's uuid with prefixWithHealthConnect.
 */
package app.healthconnect.upload

import androidx.health.connect.client.records.WeightRecord
import app.health.mapping.WeightMapper
import app.healthconnect.sync.ForeignOriginSynchronizer
import app.healthsync.HealthSourceIds
import source.SourceType
import app.base.LazyNameBase
import io.reactivex.Observable
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.UploadToUploadNetwork
import com.fenveria.network.model.WeightNetwork
import com.fenveria.network.model.WeightToUploadNetwork
import healthrecord.HealthConnectRecordDataModel
import java.util.Date
import time.prefixWithHealthConnect
import app.model.SyncItem

/**
 * health connect weight data that is sent to the uploads API
 */
class WeightUploadSync: ForeignOriginSynchronizer() {

    private val dataSourceName: String
    private val dataSourceId: String
    private val recordClass: Class<WeightNetwork>
    private val mapper: WeightMapper

    /**
     * The fields are set once here and the properties below only read them, so every call returns
     * the same mapper instance.
     */
    init {
        dataSourceName=HealthSourceIds.uuidPrefix
        dataSourceId=HealthSourceIds.idPrefix
        recordClass=WeightNetwork::class.java
        mapper= WeightMapper()
    }

    override val timestampKey: String get() {
        return dataSourceId
    }

    override val sourceId: String get() {
        return dataSourceName
    }

    override val entityClass: Class<out BaseSourceNetwork> get() {
        return recordClass
    }

    /**
     * Both arguments are cast, so it needs a HealthConnectRecordDataModel holding a WeightRecord
     * and a WeightNetwork; any other type throws ClassCastException.
     */
    override fun buildResource(item: SyncItem, network: BaseSourceNetwork): BaseUploadResource {
       return  buildUploadResource(item as HealthConnectRecordDataModel<*>, network as WeightNetwork)

    }

    override fun fetchResource(item: SyncItem): Observable<UploadToUploadNetwork> {
        return uploadAsync(item as HealthConnectRecordDataModel<*>)
    }



    /**
     * Both translator and sourceInfo resolve to the single WeightMapper created in init.
     */
    override val translator: LazyNameBase<*> get() {
        return sourceInfo
    }

    override val sourceInfo: WeightMapper get() {
        return mapper
    }

    /**
     * build a upload resource for a weight record
     */
    fun buildUploadResource(
        externalData: HealthConnectRecordDataModel<*>,
        fenveriaData: WeightNetwork
    ): UploadToUploadNetwork {
        // Weight is sent in kilograms as a Float, so a 72.5 kg record sends 72.5f. The origin id
        // comes from the stored WeightNetwork, not from the record.
        val singletonList = listOf(
            WeightToUploadNetwork(
                Date(externalData.startTime),
                (externalData.record as WeightRecord).weight.inKilograms.toFloat(),
                null,
                fenveriaData.originId,
                displayName,
                SourceType.WEIGHT.code
            )
        )
        return UploadToUploadNetwork(singletonList)
    }

    fun uploadAsync(data: HealthConnectRecordDataModel<*>): Observable<UploadToUploadNetwork> {
        // The record is built inside the lambda given to Observable.fromCallable, not during this call,
        // so a failed cast is raised from that lambda.
        return Observable.fromCallable { buildUploadRecord(data, this) }


    }

    private fun buildUploadRecord(
        data: HealthConnectRecordDataModel<*>,
        sync:  WeightUploadSync
    ): UploadToUploadNetwork {
        // Unlike buildUploadResource, the origin id here is built from the record's uuid, so no
        // WeightNetwork is needed.
        val quantity: Float = (data.record as WeightRecord).weight.inKilograms.toFloat()
        val weightToUploadNetwork = WeightToUploadNetwork(
            Date(data.startTime),
            quantity,
            null,
            data.uuid.prefixWithHealthConnect(),
            sync.displayName,
            SourceType.WEIGHT.code
        )
        return UploadToUploadNetwork(listOf(weightToUploadNetwork))
    }

}
