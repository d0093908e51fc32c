/*
 * Shared sample sync. It fetches samples through the subclass's sampleStore from the stored sync
 * time up to now and passes them to the base engine's syncWith.
 */
package app.sync.huawei

import app.core2.DefaultSchedulerProvider
import app.health.convert.SampleTranslator
import app.healthsync2.HealthDataSource
import app.model.SyncItem
import io.reactivex.Completable

/**
 * Responsible to fetch samples from Huawei and upload them to the backend
 */
abstract class SampleSync : HuaweiSourceBase() {
  abstract val sampleStore: SampleTranslator

  /**
   * The fallback to defaultStartTime is saved at once. A fetch that fails therefore still starts
   * from that time on the next call.
   */
  open fun syncFromLink(link: String): Completable {
    var timestamp = stateStore.getLong(sourceId)
    if (timestamp == 0L) {
      timestamp = defaultStartTime
      setSyncTime(timestamp)
    }

    return syncWith(
        HealthDataSource.fetchSamples(
            timestamp,
            System.currentTimeMillis(),
            sampleStore
        )
            .observeOn(DefaultSchedulerProvider().io2()).map { (it as List<*>).filterIsInstance<SyncItem>() },
        link
    )
  }
}
