/*
 * Reads Health Connect records for a time window and passes them into the SyncEngine pipeline.
 * synchronize takes the stored last sync time, or defaultStartTime when none is stored, and uses
 * now as the end. It builds a cold Observable through createRecordsObservable. That Observable
 * pages through readRecords inside runBlocking, converts each record with the translator, and
 * emits one list into syncData. Sync state lives in SyncPrefs.store under sourceId, and
 * onSyncError passes only two server error types on to the engine's own handling.
 */
package app.healthconnect.sync

import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import app.base.LazyNameBase
import app.core2.DefaultSchedulerProvider
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.healthsync.SyncPrefs
import app.prefs.PreferenceStore
import app.sync4.SyncEngine
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import com.fenveria.connections.healthconnect.HealthConnectManager
import com.fenveria.core.error.ServerErrorType
import app.error.ErrorMapper
import healthrecord.RecordDataModel
import kotlinx.coroutines.runBlocking
import app.model.SyncItem
import time.TimeUtils

abstract class BaseHealthConnectSynchronizer : SyncEngine() {

    /**
     * Maps the throwable to an SDK exception and decides from its errorType whether the engine's
     * default error handling runs at all.
     */
    override fun onSyncError(error: Throwable, nextItem: SyncItem) {
        val exception = ErrorMapper.asSdkException(error)

        when (exception.errorType) {
            // Only these two types are logged and forwarded to super, which the log text describes
            // as marking the item synced; every other error type is dropped here without calling
            // super.
            ServerErrorType.MALFORMED_REQUEST, ServerErrorType.ITEM_ALREADY_EXISTS -> {
                EventDispatcher.instance.dispatch(
                    LogEvent(LogLevel.ERROR, "Marking failed item $nextItem as synced: $error")
                )
                super.onSyncError(error, nextItem)
            }
            else -> {
                /* no op */
            }
        }
    }

    /**
     * Shared preference store; isFirstSync and lastSyncTime both read the value stored under
     * sourceId in it.
     */
    override val stateStore: PreferenceStore = SyncPrefs.store

    /**
     * Every external item counts as a creation; no matching against fenveria items is done.
     */
    override fun computeCreations(externalItems: List<*>, fenveriaItems: List<*>) =
        externalItems

    /**
     * Returns the fenveria items unchanged, so the external items never affect which items count
     * as updates.
     */
    override fun computeUpdates(externalItems: List<*>, fenveriaItems: List<*>) =
        fenveriaItems

    private val idPrefix = "healthconnect-"

    override fun getUuidPrefix() = idPrefix

    /**
     * Supplies the Health Connect record type via obtain() and turns each read record into data
     * models via fetchItems.
     */
    abstract val translator: LazyNameBase<*>

    open val displayName: String = "Health Connect"

    /**
     * The request runs only when the Observable is subscribed, and it blocks the subscribing
     * thread until the aggregate call returns.
     */
    fun createAggregatesObservable(serviceConnection: HealthConnectManager,
                                   request: AggregateGroupByPeriodRequest): Observable<List<AggregationResultGroupedByPeriod>> {
        return Observable.create { e -> fetchAggregatesInto(serviceConnection, request, e) }
    }

    open fun createRecordsObservable(serviceConnection: HealthConnectManager,
                                     start: Long,
                                     end: Long,
                                     translator: LazyNameBase<*>): Observable<List<RecordDataModel>> {
        // The log is sent when the Observable is built, not when it is subscribed, so it appears
        // even if nothing subscribes.
        EventDispatcher.instance.dispatch(
            LogEvent(
                LogLevel.LOG,
                "Synchronizing ${translator.obtain().simpleName} to fenveria from ${
                    TimeUtils.toInstant(start)
                } to ${TimeUtils.toInstant(end)}"
            )
        )
        return Observable.create { e -> fetchRecordsInto(serviceConnection, translator, start, end, e) }
    }

    /**
     * Either emits exactly one aggregate list and then completes, or emits only the error.
     */
    private fun fetchAggregatesInto(serviceConnection: HealthConnectManager,
                                    request: AggregateGroupByPeriodRequest,
                                    emitter: ObservableEmitter<List<AggregationResultGroupedByPeriod>>) {
        try {
            runBlocking {
                serviceConnection.getClient().aggregateGroupByPeriod(request)
            }.also { emitter.onNext(it) }
            emitter.onComplete()
        } catch (t: Throwable) {
            emitter.onError(t)
        }
    }

    private fun fetchRecordsInto(serviceConnection: HealthConnectManager,
                                 translator: LazyNameBase<*>,
                                 start: Long,
                                 end: Long,
                                 emitter: ObservableEmitter<List<RecordDataModel>>) {
        try {
            // Collects the models from every page, so the emitter gets a single list instead of
            // one list per page.
            val dataModels = mutableListOf<RecordDataModel>()
            // All pages are read within one blocking coroutine
            runBlocking {
                // The first request has no page token; later requests keep the same record type
                // and time range and add only the token.
                var request = ReadRecordsRequest(
                    recordType = translator.obtain(),
                    timeRangeFilter = TimeRangeFilter.between(TimeUtils.toInstant(start), TimeUtils.toInstant(end))
                )
                var receivedData = serviceConnection.getClient().readRecords(request)
                do {
                    EventDispatcher.instance.dispatch(
                        LogEvent(
                            LogLevel.LOG,
                            "Successfully received ${translator.obtain().simpleName} records: ${receivedData.records} pageToken: ${receivedData.pageToken}"
                        )
                    )
                    // One record can yield several data models, so the list can be longer than the
                    // number of records read.
                    receivedData.records.forEach {
                        dataModels.addAll(translator.fetchItems(it))
                    }

                    val pageToken = receivedData.pageToken
                    // A null or empty token means the last page was just handled; otherwise the
                    // next page is fetched and the loop body runs again on it.
                    if (!pageToken.isNullOrEmpty()) {
                        request = ReadRecordsRequest(
                            recordType = translator.obtain(),
                            timeRangeFilter = TimeRangeFilter.between(TimeUtils.toInstant(start), TimeUtils.toInstant(end)),
                            pageToken = pageToken
                        )
                        receivedData = serviceConnection.getClient().readRecords(request)
                    }
                } while (!pageToken.isNullOrEmpty())
            }

            EventDispatcher.instance.dispatch(
                LogEvent(
                    LogLevel.LOG,
                    "Successfully received ${translator.obtain().simpleName} data: $dataModels"
                )
            )

            // For example, two pages holding 3 and 2 records produce one emission whose size is
            // the sum of what fetchItems returned for those 5 records.
            emitter.onNext(dataModels)
            emitter.onComplete()
        } catch (t: Throwable) {
            EventDispatcher.instance.dispatch(
                LogEvent(
                    LogLevel.ERROR,
                    "Error receiving ${translator.obtain().simpleName} data $t"
                )
            )
            emitter.onError(t)
        }
    }

    /**
     * A stored value of 0 counts as never synced.
     */
    val isFirstSync: Boolean
        get() = stateStore.getLong(sourceId) == 0L

    val lastSyncTime: Long
        get() {
            var lastSync = stateStore.getLong(sourceId)
            // On first use, defaultStartTime is stored through setSyncTime, so later reads get
            // that value instead of 0.
            if (lastSync == 0L) {
                lastSync = defaultStartTime
                setSyncTime(lastSync)
            }
            return lastSync
        }

    open fun synchronize(serviceConnection: HealthConnectManager, getLink: String, postLink: String): Completable {
        // Read once, so the fetch window and syncData get the same start value.
        val lastSyncTime = lastSyncTime
        val now = System.currentTimeMillis()

        return createRecordsObservable(
            serviceConnection,
            lastSyncTime,
            now,
            translator
        )
            .observeOn(DefaultSchedulerProvider().io())
            .let { syncData(it.map<List<SyncItem>> { records -> records }, lastSyncTime, now, getLink, postLink) }
    }
}
