/*
 * Syncs Samsung Health weight entries against remote WeightNetwork records. New entries become
 * uploads keyed by their prefixed uuid. An existing remote record keeps its own originId and takes
 * time, weight and fat mass from the local entry. Creations and updates come from the same id
 * matching used by the other HealthDataSync subclasses here.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyncKeys
import io.reactivex.Observable
import app.model.SyncItem
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.connections.syvoza.model.samsung.SWeight
import com.fenveria.network.model.WeightNetwork
import com.fenveria.network.model.WeightToUploadNetwork
import health.mappers.HealthDataMapper
import health.mappers.WeightMapper
import app.source.SyncSource
import java.util.Date

class WeightSync : HealthDataSync() {
    override val timestampKey: String
        get() = SyncKeys.weightTimestampKey

    override val sourceId: String
        get() = SyncKeys.weightSourceId

    fun toUploadNetwork(
        externalData: SWeight,
        fenveriaData: WeightNetwork,
    ): WeightToUploadNetwork {
        // Arguments are positional: time, mass, fat mass, originId from the remote record, then
        // source.
        return WeightToUploadNetwork(
            Date(externalData.startTime),
            externalData.weight,
            externalData.fatMass,
            fenveriaData.originId,
            sourceName,
        )
    }

    override fun buildResource(syncItem: SyncItem, availableData: BaseSourceNetwork) = toUploadNetwork(syncItem as SWeight, availableData as WeightNetwork)

    override fun fetchResource(element: SyncItem) = buildUploadObservable(element as SWeight)

    fun buildUploadObservable(data: SWeight): Observable<WeightToUploadNetwork> {
        // Runs on subscription, so an error while building arrives as onError.
        return Observable.fromCallable {
            WeightToUploadNetwork(
                time = Date(data.startTime),
                mass = data.weight,
                fatMass = data.fatMass,
                originId = data.uuid.addSyvoZaPrefix(),
                source = sourceName,
            )
        }
    }

    /**
     * Each access creates a new WeightMapper through createTranslator.
     */
    override val sourceInfo: SyncSource
        get() = createTranslator()

    override val entityClass: Class<*>
        get() = WeightNetwork::class.java

    override fun createTranslator(): HealthDataMapper {
        return WeightMapper()
    }

    @Suppress("UNCHECKED_CAST")
    override fun computeCreations(externalResult: List<*>, remoteResult: List<*>): List<*> =
        computeCreations(externalResult as List<SWeight>, remoteResult as List<WeightNetwork>)

    @Suppress("UNCHECKED_CAST")
    override fun computeUpdates(externalResult: List<*>, remoteResult: List<*>): List<*> =
        computeUpdates(externalResult as List<SWeight>, remoteResult as List<WeightNetwork>)

    @JvmName("computeWeightCreations")
    fun computeCreations(
        shealthItems: List<SWeight>,
        fenveriaItems: List<WeightNetwork>,
    ): List<SWeight> {
        val existingExternalIds =
            fenveriaItems.map { it.originId }
        return shealthItems.filter { !existingExternalIds.contains(it.uuid.addSyvoZaPrefix()) }
    }

    /**
     * Keeps remote records whose id is absent from the entries' custom ids; remote ids [7, 8]
     * against custom ids [8] return record 7.
     */
    @JvmName("computeWeightUpdates")
    fun computeUpdates(
        shealthItems: List<SWeight>,
        fenveriaItems: List<WeightNetwork>,
    ): List<WeightNetwork> {
        val metadataIds = shealthItems.map { it.custom?.id }
        return fenveriaItems.filter { !metadataIds.contains(it.id) }
    }
}
