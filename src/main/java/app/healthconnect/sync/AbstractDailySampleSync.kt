/*
 * Reads daily totals of one Health Connect aggregate metric and uploads them through
 * SampleRepository. Subclasses name the metric in getAggregateMetric and turn each day's value
 * into a DailySampleNetwork in createDailySample, while syncDailySamples drives the request, the
 * mapping and the upload. The members for the opposite direction throw IllegalAccessException.
 * sourceInfo reads translator, so it throws as well, and buildResource and fetchResource reach
 * base methods that throw.
 */
package app.healthconnect.sync

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.time.TimeRangeFilter
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.paging2.SampleRepository
import app.storage.repository.SessionStore
import app.core2.DefaultSchedulerProvider
import app.model.SyncItem
import app.source.SyncSource
import io.reactivex.Completable
import io.reactivex.Observable
import com.fenveria.connections.healthconnect.HealthConnectManager
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.DailySampleNetwork
import com.fenveria.network.model.SampleNetwork
import healthrecord.HealthConnectRecordDataModel
import java.time.LocalDateTime
import java.time.Period
import time.TimeUtils

/**
 * lookbackDays is how many days before today's midnight the sync window may start, and the user's
 * join date can push the start later.
 */
abstract class AbstractDailySampleSync(
    private val lookbackDays: Int,
) : BaseHealthConnectSynchronizer() {

    override val timestampKey: String get() {
        throw IllegalAccessException("Can not sync daily samples from Wellora to Health Connect. Is not supported")
    }

    override val sourceInfo: SyncSource get() {
        return translator
    }

    override val entityClass: Class<*> get() {
        throw IllegalAccessException("Can not sync daily samples from Wellora to Health Connect. Is not supported")
    }

    /**
     * The cast throws ClassCastException for any SyncItem that is not a
     * HealthConnectRecordDataModel. After it, toSampleNetwork throws unless a subclass overrides
     * it.
     */
    override fun buildResource(externalData: SyncItem, fenveriaData: BaseSourceNetwork): BaseUploadResource {
        return toSampleNetwork(externalData as HealthConnectRecordDataModel<*>, fenveriaData)
    }

    override fun fetchResource(data: SyncItem): Observable<out BaseUploadResource> {
        return toHealthConnectData(data as HealthConnectRecordDataModel<*>).cast(BaseUploadResource::class.java)
    }

    override val translator: app.base.LazyNameBase<*> get() {
        throw IllegalAccessException("Can not sync daily samples from Wellora to Health Connect. No need to translate simple values")
    }

    open fun toSampleNetwork(
        externalData: HealthConnectRecordDataModel<*>,
        fenveriaData: BaseSourceNetwork
    ): SampleNetwork {
        throw IllegalAccessException("Can not sync daily samples from Wellora to Health Connect. Is not supported")
    }

    open fun toHealthConnectData(data: HealthConnectRecordDataModel<*>): Observable<Any> {
        throw IllegalAccessException("Can not sync daily samples from Wellora to Health Connect. Is not supported")
    }

    open fun syncDailySamples(serviceConnection: HealthConnectManager, link: String): Completable {
        // Example with lookbackDays 7 and today the 10th: endTime is the 10th at 00:00 and the
        // lookback bound is the 3rd. A join date of the 5th moves the start to the 5th at 00:00.
        // With no user info, the join time falls back to 0L.
        val endTime = TimeUtils.startOfToday()
        // Start no earlier than the user's join date
        val startTime = maxOf(
            TimeUtils.toLocalDateTimeAtDefaultZone(SessionStore.instance.getUserInfo()?.joinTime ?: 0L)
                .toLocalDate().atStartOfDay(),
            endTime.minusDays(lookbackDays.toLong())
        )
        // The end is tomorrow's midnight, so today's partial day forms its own bucket. In the
        // example, one-day periods from the 5th to the 11th give six buckets, the 5th through the
        // 10th.
        val tomorrowIsoTime = endTime.plusDays(1)
        EventDispatcher.instance.log(
            LogEvent(
                LogLevel.LOG,
                "Synchronizing DailySamples to Wellora from $startTime to $tomorrowIsoTime"
            )
        )
        return createAggregatesObservable(
            serviceConnection,
            AggregateGroupByPeriodRequest(
                setOf(getAggregateMetric()),
                TimeRangeFilter.between(startTime, tomorrowIsoTime),
                Period.ofDays(1)
            )
        )
            .observeOn(DefaultSchedulerProvider().io())
            .flatMapCompletable {
                if (it.isNotEmpty()) {
                    val dailySamples = ArrayList<DailySampleNetwork>()
                    // add returns true, so the elvis branch runs only when a day has no value for
                    // the metric. Such days are logged and skipped.
                    it.forEach { item ->
                        item.result[getAggregateMetric()]?.let { value ->
                            dailySamples.add(createDailySample(item.startTime, value))
                        } ?: EventDispatcher.instance.log(
                            LogEvent(
                                LogLevel.LOG,
                                "Daily samples are not available for the specified period: ${item.startTime} - ${item.endTime}"
                            )
                        )
                    }
                    if (dailySamples.isNotEmpty()) {
                        // blockingAwait waits for the upload to finish. An upload error is thrown
                        // here and surfaces as this Completable's error.
                        SampleRepository.instance.uploadSamples(dailySamples).blockingAwait()
                    }
                    Completable.complete()
                } else {
                    Completable.complete()
                }
            }
    }

    /**
     * This is called both to build the request and to look up each day's result, so it must return
     * the same metric every time.
     */
    abstract fun getAggregateMetric(): AggregateMetric<*>

    abstract fun createDailySample(startTime: LocalDateTime, value: Any): DailySampleNetwork
}
