/*
 * Maps Samsung Health blood pressure samples to backend upload resources and tells the sync engine
 * which samples are new and which backend records have no match. buildResource pairs a sample with
 * its existing backend record and reuses that record's origin id. fetchResource builds the
 * resource from the sample alone, using the prefixed uuid as origin id. computeCreations and
 * computeUpdates compare the two sides by id.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyncKeys
import app.model.SyncItem
import app.source.SyncSource
import io.reactivex.Observable
import com.fenveria.connections.syvoza.model.samsung.SBloodPressure
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.BloodPressureNetwork
import com.fenveria.network.model.BloodPressureToUploadNetwork
import health.mappers.BloodPressureMapper
import health.mappers.HealthDataMapper
import java.util.Date

class BloodPressureSync : HealthDataSync() {
    override val timestampKey: String get() = SyncKeys.getBloodPressureTimestampKey()

    override val sourceId: String get() = SyncKeys.getBloodPressureSourceIdKey()

    /**
     * Time and readings come from the Samsung sample. The origin id comes from the backend record
     * and falls back to "" when it is null.
     */
    fun mapToUpload(
        externalData: SBloodPressure,
        fenveriaData: BloodPressureNetwork
    ): BloodPressureToUploadNetwork =
        BloodPressureToUploadNetwork(
            Date(externalData.startTime),
            externalData.systolic,
            externalData.diastolic,
            fenveriaData.originId ?: "",
            getSourceName()
        )

    /**
     * Builds the resource lazily on subscription. No request is made here.
     */
    fun uploadBloodPressure(data: SBloodPressure): Observable<BaseUploadResource> =
        Observable.fromCallable {
            BloodPressureToUploadNetwork(
                Date(data.startTime),
                data.systolic,
                data.diastolic,
                addSyvoZaPrefix(data.uuid),
                getSourceName()
            )
        }

    override val sourceInfo: SyncSource get() = createTranslator()

    override val entityClass: Class<*> get() = BloodPressureNetwork::class.java

    /**
     * Both arguments must be the blood pressure types, or the casts throw.
     */
    override fun buildResource(
        it: SyncItem,
        fenveriaItem: BaseSourceNetwork
    ): BaseUploadResource =
        mapToUpload(it as SBloodPressure, fenveriaItem as BloodPressureNetwork)

    override fun fetchResource(any: SyncItem): Observable<BaseUploadResource> =
        uploadBloodPressure(any as SBloodPressure)

    override fun createTranslator(): HealthDataMapper = BloodPressureMapper()

    override fun computeCreations(
        externalItems: List<*>,
        fenveriaItems: List<*>
    ): List<*> {
        // If addSyvoZaPrefix(u1) is already an originId, then of samples u1 and u2 only u2 is
        // returned for creation.
        val existingIds = (fenveriaItems as List<BloodPressureNetwork>).map { it.originId }
        return externalItems.filter { !existingIds.contains(addSyvoZaPrefix((it as SBloodPressure).uuid)) }
    }

    override fun computeUpdates(
        externalItems: List<*>,
        fenveriaItems: List<*>
    ): List<*> {
        // Samples without custom add null to this list. Backend records whose id matches none of
        // these ids are returned, so with custom ids [7] and records 7 and 9, only 9 is returned.
        val remoteIds = (externalItems as List<SBloodPressure>).map { it.custom?.id }
        return fenveriaItems.filter { !remoteIds.contains((it as BloodPressureNetwork).id) }
    }
}
