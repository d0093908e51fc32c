/*
 * Syncs exercise records with backend move records. syncFromLink fetches activity records from the
 * stored sync time up to now and passes them to syncWith. fetchResource builds the payloads for
 * new records, and buildResource builds the payloads for records that already exist.
 */
package app.sync.huawei

import app.obvevel.huawei.ExerciseRecord
import app.core2.DefaultSchedulerProvider
import app.health.convert.ActivityRecordConverter
import app.healthsync2.HealthDataSource
import app.healthsync2.BelveLiaConfig
import app.model.SyncItem
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.MoveToUploadNetwork
import belvelia.HealthKitIds
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Synchronizes Huawei [ExerciseRecord]s with [MoveNetwork]s
 */
class MoveSyncSource : HuaweiSourceBase() {
  override val timestampKey: String = BelveLiaConfig.moveTimestampKey()
  override val sourceId: String = BelveLiaConfig.moveSourceId()
  override val entityClass: Class<*> = MoveNetwork::class.java
  override val sourceInfo: ActivityRecordConverter = ActivityRecordConverter()

  override fun buildResource(
    item: SyncItem,
    network: BaseSourceNetwork
  ): BaseUploadResource {
    return toUploadNetwork(item as ExerciseRecord, network as MoveNetwork)
  }

  override fun fetchResource(item: SyncItem): Observable<MoveToUploadNetwork> {
    return toUploadObservable(item as ExerciseRecord)
  }

  /**
   * Times, activity type, duration, distance and mean heart rate come from the exercise. The
   * origin, source, acquisition, companions and location are kept from the backend record. The
   * duration is truncated to whole seconds: 90500 ms gives 90, then 90.0f.
   */
  fun toUploadNetwork(externalData: ExerciseRecord, fenveriaData: MoveNetwork): MoveToUploadNetwork {
    return MoveToUploadNetwork(
        Date(externalData.startTime),
        Date(externalData.endTime),
        fenveriaData.originId,
        fenveriaData.source,
        sourceInfo.mapActivityType(externalData.type),
        "workout",
        fenveriaData.acquisition,
        TimeUnit.MILLISECONDS.toSeconds(externalData.duration).toFloat(),
        fenveriaData.companions,
        externalData.distance,
        null,
        null,
        null,
        externalData.meanHeartRate?.toInt(),
        fenveriaData.location,
        null
    )
  }

  /**
   * A new record takes the prefixed uuid as its originId and this source's name. It is marked
   * "automatic" and has no companions and no location.
   */
  fun toUploadObservable(data: ExerciseRecord): Observable<MoveToUploadNetwork> {
    return Observable.fromCallable {
      MoveToUploadNetwork(
          Date(data.startTime),
          Date(data.endTime),
          HealthKitIds.addPrefix(data.uuid),
          sourceName,
          sourceInfo.mapActivityType(data.type),
          "workout",
          "automatic",
          TimeUnit.MILLISECONDS.toSeconds(data.duration).toFloat(),
          emptyList(),
          data.distance,
          null,
          null,
          null,
          data.meanHeartRate?.toInt(),
          null,
          null
      )
    }
  }

  fun syncFromLink(link: String): Completable {
    // The stored time is read with sourceId as the key. A value of 0 means nothing was stored, so
    // defaultStartTime is used and saved before the fetch starts.
    var timestamp = stateStore.getLong(sourceId)
    if (timestamp == 0L) {
      timestamp = defaultStartTime
      setSyncTime(timestamp)
    }

    // Results move onto the io scheduler. Elements that are not SyncItem are dropped before
    // syncWith sees the list.
    return syncWith(
        HealthDataSource.fetchActivityRecords(
            timestamp,
            System.currentTimeMillis(),
            sourceInfo
        )
            .observeOn(DefaultSchedulerProvider().io2()).map { (it as List<*>).filterIsInstance<SyncItem>() },
        link
    )
  }
}
