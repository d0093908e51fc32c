/*
 * Maps Health Connect exercise sessions to "workout" move uploads. buildResource goes through
 * toUpload, which updates an existing server move by copying its originId, source, acquisition,
 * companions and location. fetchResource goes through uploadAsync, which builds a new move from
 * the record alone: a uuid-derived originId, displayName as the source, acquisition from the
 * recording method, no companions and no location. Both paths compute the end time and a
 * whole-second duration from the session times. matchesRecord limits TimeFilteredSynchronizer to
 * sessions whose end falls inside the requested window.
 */
package app.healthconnect.upload

import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.metadata.Metadata
import app.health.mapping.ExerciseSessionMapper
import app.healthconnect.sync.TimeFilteredSynchronizer
import app.healthsync.SyncConfig
import io.reactivex.Observable
import com.fenveria.network.model.BaseUploadResource
import com.fenveria.network.model.BaseSourceNetwork
import app.model.SyncItem
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.MoveToUploadNetwork
import com.fenveria.network.model.UploadToUploadNetwork
import healthrecord.HealthConnectRecordDataModel
import java.time.Duration
import java.util.Date
import source.SourceType
import time.toEpochMillis
import time.toEpochMillisAtSystemOffset
import time.toInstant2
import time.prefixWithHealthConnect

class MoveUploadMapper : TimeFilteredSynchronizer() {

    // Only manually entered sessions count as "manual"; everything else is "automatic".
    private fun recordingMethodName(record: ExerciseSessionRecord): String {
        return when (record.metadata.recordingMethod) {
            Metadata.RECORDING_METHOD_ACTIVELY_RECORDED,
            Metadata.RECORDING_METHOD_AUTOMATICALLY_RECORDED -> "automatic"

            Metadata.RECORDING_METHOD_MANUAL_ENTRY -> "manual"

            else -> "automatic"
        }
    }

    override val sourceId = SyncConfig.moveRemoteName
    override val timestampKey: String = SyncConfig.moveRemoteKey

    override val entityClass: Class<MoveNetwork> = MoveNetwork::class.java

    override val sourceInfo = ExerciseSessionMapper()

    override val translator
        get() = sourceInfo

    override fun buildResource(
        sample: SyncItem,
        existing: BaseSourceNetwork,
    ): BaseUploadResource = toUpload(sample as HealthConnectRecordDataModel<out Record>, existing as MoveNetwork)

    /**
     * A session matches when its end time at the system offset lies within [start, end], with both
     * bounds inclusive. A session that began before start is still included if it ends inside the
     * window. For example, with start=1000 and end=2000, endMillis=2000 matches and endMillis=2001
     * does not.
     */
    override fun matchesRecord(record: Record, start: Long, end: Long): Boolean {
        val endMillis = (record as ExerciseSessionRecord).endTime.toEpochMillisAtSystemOffset()
        return start <= endMillis && endMillis <= end
    }

    fun toUpload(externalData: HealthConnectRecordDataModel<out Record>, fenveriaData: MoveNetwork): UploadToUploadNetwork {
        val startTime = externalData.startTime
        val sessionRecord = externalData.record as ExerciseSessionRecord
        // The end time is converted using the session's own end zone offset, while the start comes
        // from the model's precomputed startTime.
        val endTime = sessionRecord.endTime.toEpochMillis(sessionRecord.endZoneOffset)
        // Duration.seconds drops the sub-second part, so a session lasting 90 700 ms is uploaded
        // with duration 90.0. If end precedes start, the duration comes out negative.
        val durationSeconds = Duration.between(startTime.toInstant2(), endTime.toInstant2()).seconds
        return UploadToUploadNetwork(
            listOf(
                MoveToUploadNetwork(
                    time = Date(startTime),
                    endTime = Date(endTime),
                    originId = fenveriaData.originId,
                    source = fenveriaData.source,
                    activity = sourceInfo.activityNameFor(sessionRecord.exerciseType),
                    type = "workout",
                    acquisition = fenveriaData.acquisition,
                    duration = durationSeconds.toFloat(),
                    companions = fenveriaData.companions,
                    segments = null,
                    heartRate = null,
                    location = fenveriaData.location,
                )
            )
        )
    }

    override fun fetchResource(sample: SyncItem): Observable<out BaseUploadResource> =
        uploadAsync(sample as HealthConnectRecordDataModel<out Record>)

    fun uploadAsync(data: HealthConnectRecordDataModel<out Record>): Observable<UploadToUploadNetwork> {
        // Building is deferred until subscription, and cast errors arrive as onError.
        return Observable.fromCallable {
            val startTime = data.startTime
            val sessionRecord = data.record as ExerciseSessionRecord
            val endTime = sessionRecord.endTime.toEpochMillis(sessionRecord.endZoneOffset)
            val durationSeconds = Duration.between(startTime.toInstant2(), endTime.toInstant2()).seconds.toFloat()

            val move = MoveToUploadNetwork(
                time = Date(startTime),
                endTime = Date(endTime),
                originId = data.uuid.prefixWithHealthConnect(),
                source = displayName,
                activity = sourceInfo.activityNameFor(sessionRecord.exerciseType),
                type = "workout",
                acquisition = recordingMethodName(sessionRecord),
                duration = durationSeconds,
                companions = emptyList(),
                segments = null,
                heartRate = null,
                location = null,
                kind = SourceType.MOVE.code
            )
            val moveToUpload: List<MoveToUploadNetwork> = listOf(move)
            UploadToUploadNetwork(moveToUpload)
        }
    }
}
