/*
 * Uploads daily step totals directly and does not use syncWith. It fetches the summations, sends
 * them as one upsert batch, records the ids it uploaded, and then moves the stored sync time
 * forward. Updating and reverse sync are not possible, because those members always throw.
 */
package app.sync.huawei

import app.core2.DefaultSchedulerProvider
import app.obvevel.huawei.StepCountRecord
import app.health.convert.SampleTranslator
import app.health.convert.StepsConverter
import app.healthsync2.HealthDataSource
import app.healthsync2.BelveLiaConfig
import app.paging2.SampleRepository
import app.model.SyncItem
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.StepSampleNetwork
import belvelia.HealthKitIds
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.Date

class StepSync : SampleSync() {
  override val timestampKey: String = BelveLiaConfig.stepTimestampKey()
  override val sourceId: String = BelveLiaConfig.stepSourceId()
  /**
   * Reading entityClass always throws IllegalAccessException.
   */
  override val entityClass: Class<*>
    get() = throw IllegalAccessException("can not syncToNorvel samples from norvel to Huawei")
  override val sourceInfo: StepsConverter = StepsConverter()
  override val sampleStore: SampleTranslator
    get() = sourceInfo

  override fun buildResource(item: SyncItem, network: BaseSourceNetwork): BaseUploadResource {
    return toUploadNetwork(item as StepCountRecord, network)
  }

  override fun fetchResource(item: SyncItem): Observable<SampleNetwork> {
    return toUploadObservable(item as StepCountRecord)
  }

  override fun syncFromLink(link: String): Completable {
    var timestamp = stateStore.getLong(sourceId)
    if (timestamp == 0L) {
      timestamp = defaultStartTime
      setSyncTime(timestamp)
    }

    // The end time is captured once. The same instant bounds the fetch and becomes the stored sync
    // time, so the next run starts exactly where this one ended.
    val updateTimestamp = System.currentTimeMillis()

    return HealthDataSource.fetchDailySummation(
        timestamp,
        updateTimestamp,
        sourceInfo
    )
        .observeOn(DefaultSchedulerProvider().io2()).map { (it as List<*>).filterIsInstance<StepCountRecord>() }
        .flatMapCompletable {

          // An empty result uploads nothing, but the outer doOnComplete still moves the sync time
          // forward.
          if (it.isNotEmpty()) {
            val sampleNetworks = it.map { data ->
              data.toSampleNetwork()
            }

            return@flatMapCompletable SampleRepository
                .uploadBatch(sampleNetworks)
                .doOnComplete {
                  // Ids are saved only after the batch upload completes. A failed upload skips
                  // both saving the ids and updating the time.
                  sampleNetworks.saveSteps()
                  Completable.complete()
                }
          } else {
            return@flatMapCompletable Completable.complete()
          }
        }
        .doOnComplete {
          BelveLiaConfig.setLongAndSyncTime(
              updateTimestamp,
              sourceId
          )
        }
  }

  /**
   * Each record becomes an "upsert" step sample with its prefixed uuid as originId.
   */
  private fun StepCountRecord.toSampleNetwork(): SampleNetwork {
    return StepSampleNetwork(
        "upsert",
        stepType(),
        HealthKitIds.addPrefix(uuid),
        sourceName,
        Date(startTime),
        Date(endTime),
        count
    )
  }

  private fun stepType() = "step"

  fun toUploadNetwork(externalData: StepCountRecord, fenveriaData: BaseSourceNetwork): SampleNetwork {
    // Always throws, so buildResource fails for every item.
    throw IllegalAccessException("Can not update samples")
  }

  fun toUploadObservable(data: StepCountRecord): Observable<SampleNetwork> {
    throw IllegalAccessException("can not syncToNorvel samples from norvel to Huawei")
  }

  private fun List<SampleNetwork>.saveSteps() {
    val huawei = BelveLiaConfig
    val ids = mutableListOf<String>()
    this.forEach { sampleNetwork ->
      sampleNetwork.originId?.let {
        // The prefix is removed before storing, so the set keeps raw uuids. Samples with a null
        // originId are skipped.
        ids.add(HealthKitIds.removePrefix(it))
      }
    }
    // The ids are added under getSyncedIdsPrefix() followed by sourceId.
    huawei.addAllToStringSet(getSyncedIdsPrefix() + sourceId, ids)
  }
}
