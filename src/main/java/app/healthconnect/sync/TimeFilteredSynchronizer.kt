/*
 * Reads records from one day before the last sync time and then filters them locally with
 * matchesRecord. The filter checks each record against the window from the last sync time to the
 * end. synchronize passes the wider filterStart as the read start and uses the same start for
 * syncData. The createRecordsObservable override then drops records outside the narrower window.
 */
package app.healthconnect.sync

import androidx.health.connect.client.records.Record
import app.core2.DefaultSchedulerProvider
import app.base.LazyNameBase
import app.model.SyncItem
import io.reactivex.Completable
import io.reactivex.Observable
import com.fenveria.connections.healthconnect.HealthConnectManager
import healthrecord.HealthConnectRecordDataModel
import healthrecord.RecordDataModel
import java.util.concurrent.TimeUnit

abstract class TimeFilteredSynchronizer : BaseHealthConnectSynchronizer() {

    companion object

    private val filterStart: Long
        /**
         * Sets the filter start time to be a day before the last sync time (unless this is the first sync),
         * the records are then filtered locally.
         */
        get() {
            val lastSync = lastSyncTime
            return if (isFirstSync) {
                lastSync
            } else {
                // For example, a last sync at 1,000,000,000 ms gives a read start of 1,000,000,000
                // − 86,400,000 = 913,600,000 ms.
                lastSync.minus(TimeUnit.DAYS.toMillis(1))
            }
        }

    abstract fun matchesRecord(record: Record, start: Long, end: Long): Boolean

    override fun createRecordsObservable(serviceConnection: HealthConnectManager, start: Long, end: Long, translator: LazyNameBase<*>): Observable<List<RecordDataModel>> {
        val lastSyncTime = lastSyncTime
        // The filter receives lastSyncTime rather than start, so the extra day widens only the
        // read, not the accepted window.
        return super.createRecordsObservable(serviceConnection, start, end, translator)
            .map { records -> records.filter { record -> matchesRecord((record as HealthConnectRecordDataModel<out Record>).record, lastSyncTime, end) } }
    }

    override fun synchronize(serviceConnection: HealthConnectManager, getLink: String, postLink: String): Completable {
        // filterStart returns the last sync time unchanged on the first sync, and one day earlier
        // on later syncs.
        val start = filterStart
        val now = System.currentTimeMillis()

        return createRecordsObservable(
            serviceConnection,
            start,
            now,
            translator
        )
            .observeOn(DefaultSchedulerProvider().io())
            .let { syncData(it.map<List<SyncItem>> { records -> records }, start, now, getLink, postLink) }
    }
}
