/*
 * Uploads Health Connect sleep sessions one way, as one "sleep" sample per supported stage. The
 * fetch window is widened first: syncSamplesToHealthConnect replaces the caller's start with
 * sleepWindowStart. createRecordsObservable then keeps only the sessions whose end lies within
 * [lastSyncTime, endTime]. extractSamples filters stages to stageCodes, so stageName only sees
 * stages it can map, and toSample turns each stage into a "bed" or "asleep" sample whose originId
 * is derived from the stage start time.
 */
package app.healthconnect.upload

import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SleepSessionRecord
import app.base.LazyNameBase
import app.health.mapping.SleepSessionMapper
import app.healthconnect.sync.OneWaySampleSynchronizer
import app.healthsync.SyncConfig
import io.reactivex.Completable
import io.reactivex.Observable
import com.fenveria.connections.healthconnect.HealthConnectManager
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.SleepSampleNetwork
import healthrecord.HealthConnectRecordDataModel
import healthrecord.RecordDataModel
import java.util.Date
import java.util.concurrent.TimeUnit
import time.prefixWithHealthConnect
import time.toEpochMillis
import time.toEpochMillisAtSystemOffset

class SleepUploadMapper : OneWaySampleSynchronizer() {

    override val sourceId = SyncConfig.sleepRemoteKey
    override val sourceInfo: SleepSessionMapper = SleepSessionMapper()

    override val translator
        get() = sourceInfo

    fun toSample(
        data: HealthConnectRecordDataModel<out Record>,
        sample: SleepSessionRecord.Stage
    ): SampleNetwork {
        // The stage start in epoch milliseconds doubles as the originId, so two stages starting at
        // the same millisecond share an id.
        val start = sample.startTime.toEpochMillis(null)
        val end = sample.endTime.toEpochMillis(null)

        return SleepSampleNetwork(
            operation = "upsert",
            type = "sleep",
            originId = start.toString().prefixWithHealthConnect(),
            source = displayName,
            time = Date(start),
            endTime = Date(end),
            state = stageName(sample)
        )
    }

    override fun buildSampleNetwork(data: HealthConnectRecordDataModel<out Record>, sample: Any): SampleNetwork =
        toSample(data, sample as SleepSessionRecord.Stage)

    /**
     * This filter must stay in step with stageName. A code added to stageCodes without a matching
     * branch in stageName would make toSample throw.
     */
    override fun extractSamples(dataModel: HealthConnectRecordDataModel<out Record>): List<SleepSessionRecord.Stage> =
        (dataModel.record as SleepSessionRecord).stages.filter { stage ->
            stage.stage in stageCodes
        }

    override fun syncSamplesToHealthConnect(
        serviceConnection: HealthConnectManager,
        startTime: Long,
        endTime: Long
    ): Completable =
        super.syncSamplesToHealthConnect(serviceConnection, sleepWindowStart(), endTime)

    // Keeps only sessions that ended between the last sync and the end of the window.
    override fun createRecordsObservable(
        serviceConnection: HealthConnectManager,
        startTime: Long,
        endTime: Long,
        translator: LazyNameBase<*>
    ): Observable<List<RecordDataModel>> {
        // lastSyncTime is read once when the stream is built, so the filter uses that captured
        // value even if the property changes before the records arrive.
        val lastSync = lastSyncTime
        return super.createRecordsObservable(serviceConnection, startTime, endTime, translator)
            .map { records ->
                records.filter {
                    // For example, if the fetch starts a day before lastSync, a session ending one
                    // hour before lastSync is dropped, while one ending one hour after it is kept.
                    isInRange((it as HealthConnectRecordDataModel<out Record>).record, lastSync, endTime)
                }
            }
    }

    /**
     * Both bounds are inclusive. A record that is null or is not a SleepSessionRecord fails the
     * cast and throws.
     */
    private fun isInRange(record: Record?, start: Long, end: Long): Boolean {
        val endMillis = (record as SleepSessionRecord).endTime.toEpochMillisAtSystemOffset()
        return start <= endMillis && endMillis <= end
    }

    // After the first sync, reach back one extra day so sessions spanning midnight are picked up.
    private fun sleepWindowStart(): Long {
        val lastSync = lastSyncTime
        // For example, lastSync=1 000 000 000 000 gives 999 913 600 000, because a day is 86 400
        // 000 ms. On the first sync, lastSync is returned unchanged.
        return if (!isFirstSync) lastSync - TimeUnit.DAYS.toMillis(1) else lastSync
    }

    /**
     * Awake in bed maps to "bed", and light, deep, REM and generic sleeping all map to "asleep".
     * Any other stage throws, which the stageCodes filter in extractSamples keeps from happening
     * for fetched stages.
     */
    private fun stageName(stage: SleepSessionRecord.Stage): String =
        when (stage.stage) {
            SleepSessionRecord.STAGE_TYPE_AWAKE_IN_BED -> "bed"

            SleepSessionRecord.STAGE_TYPE_LIGHT,
            SleepSessionRecord.STAGE_TYPE_DEEP,
            SleepSessionRecord.STAGE_TYPE_REM,
            SleepSessionRecord.STAGE_TYPE_SLEEPING -> "asleep"

            else -> throw IllegalArgumentException("Stage is not supported and should not be posted")
        }

    companion object {
        /**
         * Holds the stage types accepted for upload, matching the stages that stageName can map.
         */
        private val stageCodes = setOf(
            SleepSessionRecord.STAGE_TYPE_AWAKE_IN_BED,
            SleepSessionRecord.STAGE_TYPE_LIGHT,
            SleepSessionRecord.STAGE_TYPE_DEEP,
            SleepSessionRecord.STAGE_TYPE_REM,
            SleepSessionRecord.STAGE_TYPE_SLEEPING
        )
    }
}
