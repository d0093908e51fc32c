/*
 * Base for the Samsung Health syncs built on SyncEngine, with one direction for each export
 * method. exportHistory reads samples written by other apps and passes them to syncWith for the
 * backend link. exportIncremental reads samples this app wrote, gets the backend changes none of
 * them hold, writes those into the Samsung store and then saves its timestamp. Subclasses supply
 * the translator and the preference keys. Both methods read their start time from SyncKeys, under
 * sourceId or timestampKey.
 */
package app.syvoza.sync

import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.paging2.FenveriaSdk
import app.prefs.PreferenceStore
import app.syvoza.SyvoZaRepository
import app.syvoza.SyncKeys
import app.sync4.SyncEngine
import io.reactivex.Completable
import io.reactivex.Observable
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import health.mappers.HealthDataMapper
import app.model.SyncItem
import com.fenveria.network.model.BaseSourceNetwork
import io.reactivex.Single

abstract class HealthDataSync : SyncEngine() {
    /**
     * Without a custom JVM name, the property getter would be getSourceName() and would clash with
     * the open function below.
     */
    @get:JvmName("sourceNameValue")
    protected val sourceName = "SyvoZa"
    private val syncStore: PreferenceStore = SyncKeys
    private val linkPrefix = "syvoza-"
    /**
     * Built when the instance is created, so FenveriaSdk.context must be ready before any subclass
     * is instantiated. notPackageFilter matches every record from another package.
     */
    private val packageFilter: HealthDataResolver.Filter =
        HealthDataResolver.Filter.eq("pkg_name", FenveriaSdk.context.packageName)
    private val notPackageFilter: HealthDataResolver.Filter =
        HealthDataResolver.Filter.not(packageFilter)

    override fun getUuidPrefix(): String = linkPrefix

    override val stateStore: PreferenceStore get() = syncStore

    open fun getSourceName(): String = sourceName

    protected fun getNotPackageFilter(): HealthDataResolver.Filter = notPackageFilter

    abstract fun createTranslator(): HealthDataMapper

    /**
     * Open so subclasses can change how exportIncremental reads samples; exportHistory does not
     * call it.
     */
    open fun readSamples(
        dataStore: HealthDataStore, start: Long, end: Long,
        filter: HealthDataResolver.Filter, translator: HealthDataMapper
    ): Observable<out List<Any?>> {
        return SyvoZaRepository
            .readRawData<Any?>(dataStore, start, end, filter, translator)
    }

    // The result of the last-item check is not used; the export always completes here
    private fun resolveEmptyCompletion(
        dataStore: HealthDataStore,
        link: String
    ): Completable {
        val emptyChanges = lastItem is List<*>
        return Completable.complete()
    }

    /**
     * A stored value of 0 marks a first run. start then becomes defaultStartTime and is passed to
     * setSyncTime before reading.
     */
    open fun exportHistory(dataStore: HealthDataStore, link: String): Completable {
        var start = SyncKeys.getLong(sourceId)
        val firstSync = start == 0L

        if (firstSync) {
            start = defaultStartTime
            setSyncTime(start)
        }

        val end = System.currentTimeMillis()
        // On a first run the start time is also enforced in the filter, with a strict
        // greater-than. A sample stamped exactly at start is left out here but kept by the
        // greater-or-equal check in exportIncremental.
        val filter = when {
            firstSync -> HealthDataResolver.Filter.and(
                notPackageFilter,
                HealthDataResolver.Filter.greaterThan(createTranslator().startTimeKey(), start)
            )
            else -> notPackageFilter
        }
        // This calls readRawData directly, so a read error reaches the caller.
        val samples = SyvoZaRepository.readRawData<SyncItem>(dataStore, start, end, filter, createTranslator())
        // Deferred so resolveEmptyCompletion runs only after syncWith completes; if syncWith
        // fails, it never runs.
        return syncWith(samples, link)
            .concatWith(Completable.defer { resolveEmptyCompletion(dataStore, link) })
    }

    fun exportIncremental(dataStore: HealthDataStore, link: String): Completable {
        // Unlike exportHistory, a first run here stores nothing before reading.
        var start = SyncKeys.getLong(timestampKey)
        val firstSync = start == 0L
        if (firstSync) {
            start = defaultStartTime
        }

        // end is taken before reading and saved only on success, so the next run starts from this
        // moment.
        val end = System.currentTimeMillis()
        val filter = when {
            firstSync -> HealthDataResolver.Filter.and(
                packageFilter,
                HealthDataResolver.Filter.greaterThanEquals(createTranslator().startTimeKey(), start)
            )
            else -> packageFilter
        }

        val remoteItems = collectForExport(readSamples(dataStore, start, end, filter, createTranslator()), link)
        // isEnabled on the translator chooses between syncData and writeData for the backend
        // records.
        val writeOp = remoteItems.flatMapCompletable { data ->
            when {
                createTranslator().isEnabled() -> SyvoZaRepository.syncData(dataStore, data, createTranslator())
                else -> SyvoZaRepository.writeData(dataStore, data, createTranslator())
            }
        }

        // On error the failure is logged and the Completable completes, but the timestamp is not
        // advanced, so the next call reads the same window again.
        return writeOp
            .doOnComplete { saveLastSyncTime(end) }
            .onErrorResumeNext { throwable ->
                EventDispatcher.dispatch(
                    LogEvent(LogLevel.ERROR, "Export ${createTranslator().dataType} failed. Reason: \n$throwable")
                )
                Completable.complete()
            }
    }

    private fun saveLastSyncTime(time: Long) {
        SyncKeys.setLongAndSyncTime(time, timestampKey)
    }

    /**
     * The backend records changed since the last export (under timestampKey) that none of the
     * given Samsung Health samples already holds: what exportIncremental writes back.
     */
    protected fun collectForExport(samples: Observable<out List<Any?>>, link: String): Single<List<BaseSourceNetwork>> {
        @Suppress("UNCHECKED_CAST")
        return fetchChanges(samples as Observable<List<SyncItem>>, link)
    }
}
