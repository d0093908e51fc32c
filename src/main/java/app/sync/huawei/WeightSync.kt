/*
 * Syncs weight records from the external health source to backend weight records. It uses the
 * shared sample fetch and the base class's rules for creates and updates, and it builds the
 * payloads for both cases.
 */
package app.sync.huawei

import app.obvevel.huawei.WeightRecord2
import app.health.convert.BodyWeightConverter
import app.health.convert.SampleTranslator
import app.healthsync2.BelveLiaConfig
import app.model.SyncItem
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.WeightNetwork
import com.fenveria.network.model.WeightToUploadNetwork
import belvelia.HealthKitIds
import io.reactivex.Observable
import java.util.Date

class WeightSync : SampleSync() {
  override val timestampKey: String = BelveLiaConfig.weightTimestampKey()
  override val sourceId: String = BelveLiaConfig.weightSourceId()
  override val entityClass: Class<*> = WeightNetwork::class.java
  /**
   * sampleStore is a getter, so it reads sourceInfo at call time. An initializer here would run
   * before sourceInfo, which is declared below, and would capture null.
   */
  override val sampleStore: SampleTranslator
    get() = sourceInfo
  override val sourceInfo: BodyWeightConverter = BodyWeightConverter()

  override fun buildResource(item: SyncItem, network: BaseSourceNetwork): BaseUploadResource {
    // Both casts throw ClassCastException for any other item or network type.
    return toUploadNetwork(item as WeightRecord2, network as WeightNetwork)
  }

  override fun fetchResource(item: SyncItem): Observable<WeightToUploadNetwork> {
    return toUploadObservable(item as WeightRecord2)
  }

  /**
   * Keeps the backend originId, so the upload overwrites the matching record with the new weight
   * and fat mass.
   */
  fun toUploadNetwork(externalData: WeightRecord2, fenveriaData: WeightNetwork): WeightToUploadNetwork {
    return WeightToUploadNetwork(
        Date(externalData.startTime),
        externalData.weight,
        externalData.fatMass,
        fenveriaData.originId,
        sourceName
    )
  }

  fun toUploadObservable(data: WeightRecord2): Observable<WeightToUploadNetwork> {
    // The payload is built on subscription, and the prefixed uuid becomes the new record's
    // originId.
    return Observable.fromCallable {
      WeightToUploadNetwork(
          Date(data.startTime),
          data.weight,
          data.fatMass,
          HealthKitIds.addPrefix(data.uuid),
          sourceName
      )
    }
  }
}
