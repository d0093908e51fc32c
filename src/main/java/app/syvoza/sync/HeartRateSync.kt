/*
 * Syncs heart-rate rows in both directions. A row is new when its prefixed uuid matches no server
 * originId. Each heart-rate value is sent in the resting field.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyncKeys
import app.model.SyncItem
import com.fenveria.connections.syvoza.model.samsung.SHeartRate
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.HeartRateNetwork
import com.fenveria.network.model.HeartRateToUploadNetwork
import health.mappers.HealthDataMapper
import health.mappers.HeartRateMapper
import io.reactivex.Observable
import java.util.Date

class HeartRateSync : HealthDataSync() {

    override val timestampKey: String
        get() = SyncKeys.heartRateTimestampKey()

    override val sourceId: String
        get() = SyncKeys.heartRateKey()

    override val sourceInfo get() = createTranslator()

    override val entityClass: Class<HeartRateNetwork> get() = HeartRateNetwork::class.java

    /**
     * Keeps the server record's originId, so an update replaces that record rather than creating
     * one.
     */
    fun buildUpload(externalData: SHeartRate, fenveriaData: HeartRateNetwork) = HeartRateToUploadNetwork(
            time = Date(externalData.startTime),
            resting = externalData.heartRate,
            originId = fenveriaData.originId,
            source = sourceName
    )

    @Suppress("UNCHECKED_CAST")
    override fun buildResource(item: SyncItem, network: BaseSourceNetwork) = buildUpload(item as SHeartRate, network as HeartRateNetwork)

    @Suppress("UNCHECKED_CAST")
    override fun fetchResource(item: SyncItem): Observable<HeartRateToUploadNetwork> = buildUploadSingle(item as SHeartRate)

    /**
     * fromCallable builds the upload only when subscribed, with no network call, unlike the height
     * sync's fetch.
     */
    fun buildUploadSingle(data: SHeartRate): Observable<HeartRateToUploadNetwork> = Observable.fromCallable {
        HeartRateToUploadNetwork(
                time = Date(data.startTime),
                resting = data.heartRate,
                originId = data.uuid.addSyvoZaPrefix(),
                source = sourceName
        )
    }

    override fun createTranslator(): HealthDataMapper = HeartRateMapper()

    @Suppress("UNCHECKED_CAST")
    override fun computeCreations(externalItems: List<*>, fenveriaItems: List<*>): List<*> {
        // Prefixing the uuid makes it comparable with the originIds stored on the server.
        val fenveriaIds = (fenveriaItems as List<HeartRateNetwork>).map { it.originId }
        return externalItems.filter { !fenveriaIds.contains((it as SHeartRate).uuid.addSyvoZaPrefix()) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun computeUpdates(externalItems: List<*>, fenveriaItems: List<*>): List<*> {
        // Server records whose id appears among no row's custom id are returned.
        val externalIds = (externalItems as List<SHeartRate>).map { it.custom?.id }
        return fenveriaItems.filter { !externalIds.contains((it as HeartRateNetwork).id) }
    }
}
