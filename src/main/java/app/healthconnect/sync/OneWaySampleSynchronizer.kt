/*
 * Uploads samples in one direction, from Health Connect to fenveria. Subclasses pull samples out
 * of each Health Connect record and turn them into SampleNetwork objects, which are uploaded in
 * batches through SampleRepository. syncSinceLastSync and syncSamplesToHealthConnect drive this
 * path. The engine hooks for the reverse direction throw IllegalAccessException when reached,
 * either here or by default. The window end is stored as the sync time only after every upload has
 * completed.
 */
package app.healthconnect.sync

import androidx.health.connect.client.records.Record
import app.core2.DefaultSchedulerProvider
import app.healthsync.SyncPrefs
import app.paging2.SampleRepository
import io.reactivex.Completable
import io.reactivex.Observable
import com.fenveria.connections.healthconnect.HealthConnectManager
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.SampleNetwork
import healthrecord.HealthConnectRecordDataModel
import app.model.SyncItem

abstract class OneWaySampleSynchronizer : BaseHealthConnectSynchronizer() {
    // Syncing samples from fenveria to Health Connect is not supported
    override val timestampKey: String get() = throw IllegalAccessException("Can not sync samples from fenveria to Health Connect. Is not supported")
    override val entityClass: Class<*>
        get() = throw IllegalAccessException("Can not sync samples from fenveria to Health Connect. Is not supported")

    /**
     * Routes through fetchSampleData, which throws unless a subclass overrides it.
     */
    override fun fetchResource(item: SyncItem): Observable<out BaseUploadResource> = fetchSampleData(item as HealthConnectRecordDataModel<out Record>).cast(BaseUploadResource::class.java)

    open fun fetchSampleData(data: HealthConnectRecordDataModel<out Record>): Observable<Any> =
        throw IllegalAccessException("Can not sync samples from fenveria to Health Connect. Is not supported")

    abstract fun extractSamples(sample: HealthConnectRecordDataModel<out Record>): List<Any>

    abstract fun buildSampleNetwork(sample: HealthConnectRecordDataModel<out Record>, item: Any): SampleNetwork

    /**
     * Reads the records for start to end, uploads one batch per record that has samples, and
     * records end as the sync point.
     */
    open fun syncSamplesToHealthConnect(serviceConnection: HealthConnectManager,
                                        start: Long,
                                        end: Long): Completable {
        return createRecordsObservable(
            serviceConnection,
            start,
            end,
            translator
        )
            .observeOn(DefaultSchedulerProvider().io())
            .flatMapCompletable {
                // The non-empty branch merges the uploads, so the stream completes only after every
                // upload completes and an upload error reaches the caller.
                return@flatMapCompletable if (it.isNotEmpty()) {
                    // mapNotNull drops records with no samples. For example, 3 records where one
                    // yields no samples give 2 merged uploads.
                    Completable.merge(it.mapNotNull { record ->
                        val healthConnectRecord = record as HealthConnectRecordDataModel<out Record>
                        val samples = extractSamples(healthConnectRecord)
                            .map { sample -> buildSampleNetwork(healthConnectRecord, sample) }
                        if (samples.isNotEmpty()) SampleRepository.instance.uploadBatch(samples)
                            else null
                    })
                } else {
                    // An empty read still completes, so markSynced(end) also runs when there was
                    // nothing to upload.
                    Completable.complete()
                }
            }
            .doOnComplete { markSynced(end) }
    }

    /**
     * Uses the window from the stored last sync time, or defaultStartTime on first use, up to the
     * current time.
     */
    open fun syncSinceLastSync(serviceConnection: HealthConnectManager, link: String): Completable {
        return syncSamplesToHealthConnect(
            serviceConnection,
            lastSyncTime,
            System.currentTimeMillis()
        )
    }

    override fun buildResource(item: SyncItem, network: BaseSourceNetwork): BaseUploadResource {
        return buildSampleUpload(item as HealthConnectRecordDataModel<out Record>, network)
    }

    open fun buildSampleUpload(externalData: HealthConnectRecordDataModel<out Record>, fenveriaData: BaseSourceNetwork): SampleNetwork {
        throw IllegalAccessException("Can not sync samples from fenveria to Health Connect. Is not supported")
    }

    /**
     * Runs only through doOnComplete, so a failed read or upload leaves the stored sync time
     * unchanged.
     */
    private fun markSynced(timestamp: Long) {
        SyncPrefs.store.setLongAndSyncTime(timestamp, sourceId)
    }
}
