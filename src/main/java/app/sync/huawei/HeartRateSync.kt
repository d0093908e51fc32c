/*
 * Syncs heart rate records from the external health source to backend heart rate records. The
 * record type and keys come from the shared sync base, and the samples are fetched by SampleSync.
 */
package app.sync.huawei

import app.obvevel.huawei.HeartRateRecord2
import app.health.convert.HeartRateConverter
import app.health.convert.SampleTranslator
import app.healthsync2.BelveLiaConfig
import app.model.SyncItem
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.HeartRateNetwork
import com.fenveria.network.model.HeartRateToUploadNetwork
import belvelia.HealthKitIds
import io.reactivex.Observable
import java.util.Date

class HeartRateSync : SampleSync() {
  override val timestampKey: String = BelveLiaConfig.heartRateTimestampKey()
  override val sourceId: String = BelveLiaConfig.heartRateSourceId()
  override val entityClass: Class<*> = HeartRateNetwork::class.java
  /**
   * sampleStore is a getter, not an initializer, so it reads sourceInfo when it is called.
   * sourceInfo is declared below and is still null while properties higher up are initialized.
   */
  override val sampleStore: SampleTranslator
    get() = sourceInfo
  override val sourceInfo: HeartRateConverter = HeartRateConverter()

  override fun buildResource(
    item: SyncItem,
    network: BaseSourceNetwork
  ): BaseUploadResource {
    // This cast throws ClassCastException if the engine passes any item that is not a
    // HeartRateRecord2.
    return toUploadNetwork(item as HeartRateRecord2, network as HeartRateNetwork)
  }

  override fun fetchResource(item: SyncItem): Observable<HeartRateToUploadNetwork> {
    return toUploadObservable(item as HeartRateRecord2)
  }

  /**
   * This builds an update. It reuses the backend record's originId, so the upload replaces that
   * record instead of making a new one.
   */
  fun toUploadNetwork(externalData: HeartRateRecord2, fenveriaData: HeartRateNetwork): HeartRateToUploadNetwork {
    return HeartRateToUploadNetwork(
        Date(externalData.startTime),
        externalData.heartRate.toInt(),
        fenveriaData.originId,
        sourceName
    )
  }

  /**
   * fromCallable builds the payload only on subscription. The prefixed uuid becomes the originId
   * that computeCreations later compares against.
   */
  fun toUploadObservable(data: HeartRateRecord2): Observable<HeartRateToUploadNetwork> {
    return Observable.fromCallable {
      HeartRateToUploadNetwork(
          Date(data.startTime),
          data.heartRate.toInt(),
          HealthKitIds.addPrefix(data.uuid),
          sourceName
      )
    }
  }
}
