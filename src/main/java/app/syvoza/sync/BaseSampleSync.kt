/*
 * Uploads samples one way, from the health data store to the server, for data kinds that are never
 * written back. exportHistory reads rows from the last saved sync time up to now and turns each
 * into a SampleNetwork through the subclass's toSampleNetwork. It sends them as one batch, stores
 * their ids, and then saves the end time as the next start. Subclasses supply sourceId,
 * createTranslator and the conversion. Members that serve the reverse direction throw
 * IllegalAccessException.
 */
package app.syvoza.sync

import app.keys.stripSyvoZaPrefix
import app.paging2.SampleRepository
import app.syvoza.SyvoZaRepository
import app.syvoza.SyncKeys
import app.model.SyncItem
import com.fenveria.connections.syvoza.model.samsung.BaseShealthModel
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.SampleNetwork
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import io.reactivex.Completable
import io.reactivex.Observable

/***
 * This is a base class to create sync with only sample types such as heart binning, heart live and location.
 *
 * CAN NOT syncToFenveria elements to external package, so has some methods unsupported.
 */
abstract class BaseSampleSync : HealthDataSync() {

    /**
     * Strips the prefix from each originId, skips null ones, and stores the rest under
     * getSyncedIdsPrefix() + sourceId.
     */
    private fun submitSamples(list: List<SampleNetwork>) {
        val ids = mutableListOf<String>()
        list.forEach { it.originId?.let { ids.add(it.stripSyvoZaPrefix()) } }
        SyncKeys.saveSyncedIds(getSyncedIdsPrefix() + sourceId, ids)
    }

    /**
     * Reading this property always throws, so any shared code that reads it fails for sample
     * syncs.
     */
    override val timestampKey: String
        get() = throw IllegalAccessException("can not syncToFenveria samples from fenveria to samsung")

    abstract fun toSampleNetwork(model: BaseShealthModel): SampleNetwork

    fun updateSample(externalData: BaseShealthModel, fenveriaData: BaseSourceNetwork): SampleNetwork
            = throw IllegalAccessException("Can not update samples")

    fun toSampleSingle(data: BaseShealthModel): Observable<SampleNetwork>
            = throw IllegalAccessException("can not syncToFenveria samples from fenveria to samsung")

    override val entityClass: Class<*> get() = throw IllegalAccessException("can not syncToFenveria samples from fenveria to samsung")

    /**
     * Always throws, because updateSample throws before the cast result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun buildResource(item: SyncItem, network: BaseSourceNetwork) = updateSample(item as BaseShealthModel, network)

    @Suppress("UNCHECKED_CAST")
    override fun fetchResource(item: SyncItem) = toSampleSingle(item as BaseShealthModel)

    /**
     * A saved time of 0 means no earlier sync, so the read starts from defaultStartTime.
     */
    override fun exportHistory(dataStore: HealthDataStore, link: String): Completable {
        var startTime = SyncKeys.loadSyncTime(sourceId)
        val firstSync = startTime == 0L
        if (startTime == 0L) {
            startTime = defaultStartTime
        }
        // no need for link
        val endTime = System.currentTimeMillis()

        // on the first sync only samples from the start time on are read
        val filters = if (firstSync) HealthDataResolver.Filter.and(getNotPackageFilter(), HealthDataResolver.Filter.greaterThanEquals(createTranslator().startTimeKey(), startTime)) else getNotPackageFilter()
        // toList gathers every converted row, so the upload happens once after the whole read. Ids
        // are saved only after a successful upload. The sync time is saved even when nothing was
        // read, so the next run starts at this endTime.
        return SyvoZaRepository.instance.readData(dataStore, startTime, endTime, filters!!, createTranslator())
                .map { t -> toSampleNetwork(t as BaseShealthModel) }
                .toList()
                .flatMapCompletable { list ->
                    if (list.isNotEmpty()) {
                        SampleRepository.instance.uploadBatch(list as List<SampleNetwork>).doOnComplete { submitSamples(list) }
                    } else {
                        Completable.complete()
                    }
                }
                .doOnComplete { SyncKeys.saveSyncTime(endTime, sourceId) }
                .concatWith(Completable.defer { Completable.complete() })
    }

    /**
     * Every item read counts as a creation; nothing is compared with server data.
     */
    override fun computeCreations(externalItems: List<*>, fenveriaItems: List<*>): List<*> {
        return externalItems
    }

    /**
     * Returns the server items whose id matches no external item's custom id; an item with null
     * custom contributes null.
     */
    override fun computeUpdates(externalItems: List<*>, fenveriaItems: List<*>): List<*> {
        val externalIds = externalItems.map { (it as BaseShealthModel).custom?.id }
        return fenveriaItems.filter { !externalIds.contains((it as BaseSourceNetwork).id) }
    }
}
