/*
 * Converts Samsung Health exercise sessions into MoveToUploadNetwork workouts and decides which
 * sessions to create and which remote moves to update. The session's live data is split into
 * moving segments by watching distance rise above zero and fall back. When that yields nothing,
 * one segment spans the whole session. buildUploadObservable makes a new upload keyed by the
 * prefixed uuid. toUploadNetwork copies identity fields from an existing remote MoveNetwork and
 * takes measurements from the session. Each translator access builds a new ExerciseMapper2, which
 * both builders cast to for activity names.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyncKeys
import io.reactivex.Observable
import app.model.SyncItem
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.connections.syvoza.model.samsung.SExercise
import com.fenveria.connections.syvoza.model.samsung.SLiveData
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.MoveToUploadNetwork
import com.fenveria.network.model.SegmentNetwork
import health.mappers.ExerciseMapper2
import health.mappers.HealthDataMapper
import app.source.SyncSource
import java.util.Date
import java.util.concurrent.TimeUnit

class ExerciseSync :
    HealthDataSync() {

    companion object

    /**
     * Adds a segment only when it lasts strictly more than 1000 ms, so a 1000 ms span is dropped
     * and a 1001 ms span is kept.
     */
    private fun addSegment(
        startTime: Long,
        discardTime: Long,
        list: MutableList<SegmentNetwork>
    ) {
        if ((discardTime - startTime) > 1000 /* 1 second */) {
            list.add(SegmentNetwork(Date(startTime), Date(discardTime)))
        }
    }

    /**
     * A segment opens at an entry whose distance is zero or null when the next entry has positive
     * distance. It closes at a positive entry followed by a non-positive one. currentStart begins
     * at the session start, so a session already moving at its first entry opens there. For
     * distances [0, 5, 5, 0] at times t0..t3, index 0 sets the start to t0, index 2 closes t0..t2,
     * and the last entry adds nothing.
     */
    private fun buildSegments(exercise: SExercise): List<SegmentNetwork> {
        val livedata: List<SLiveData> = exercise.liveDataList
        if (livedata.isEmpty()) {
            // no livedata, return entire duration
            return listOf(
                SegmentNetwork(
                    Date(exercise.startTime),
                    Date(exercise.endTime)
                )
            )
        }

        val list: MutableList<SegmentNetwork> = ArrayList()
        var currentStart = exercise.startTime
        livedata.forEachIndexed { position, data ->
            val distance = data.distance ?: 0.0f
            if (position != livedata.lastIndex) {
                val distanceNext = livedata[position + 1].distance ?: 0.0F
                if (distance <= 0.0f && distanceNext > 0.0f) {
                    currentStart = data.startTime
                } else if (distance > 0.0f && distanceNext <= 0.0f) {
                    addSegment(currentStart, data.startTime, list)
                }
            } else if (position == livedata.lastIndex) {
                // last item, if distance is still > 0, add it
                if (distance > 0f) {
                    // An open segment ends at the last entry's start time, not at the session end.
                    addSegment(currentStart, data.startTime, list)
                }
            }
        }

        // If every candidate was too short or distance never rose above zero, the whole session
        // becomes one segment.
        return if (list.isEmpty()) {
            listOf(
                SegmentNetwork(
                    Date(exercise.startTime),
                    Date(exercise.endTime)
                )
            )
        } else {
            list
        }
    }

    override val timestampKey: String
        get() = SyncKeys.exerciseTimestampKey

    override val sourceId: String
        get() = SyncKeys.exerciseSourceId

    /**
     * Takes originId, source, acquisition, companions and location from the existing remote move,
     * and every measurement from the session; duration goes from milliseconds to whole seconds, so
     * 90500 ms becomes 90.0.
     */
    fun toUploadNetwork(
        externalData: SExercise,
        fenveriaData: MoveNetwork
    ): MoveToUploadNetwork {
        // If no livedata, simply build a single segment

        return MoveToUploadNetwork(
            time = Date(externalData.startTime),
            endTime = Date(externalData.endTime),
            originId = fenveriaData.originId,
            source = fenveriaData.source,
            activity = (createTranslator() as ExerciseMapper2).activityName(externalData.type),
            type = "workout",
            acquisition = fenveriaData.acquisition,
            duration = TimeUnit.MILLISECONDS.toSeconds(externalData.duration).toFloat(),
            companions = fenveriaData.companions,
            distance = externalData.distance,
            speed = externalData.meanSpeed,
            ascent = externalData.altitudeGain,
            descent = externalData.altitudeLost,
            heartRate = externalData.meanHeartRate?.toInt(),
            location = fenveriaData.location,
            segments = buildSegments(externalData)
        )
    }

    override fun buildResource(syncItem: SyncItem, availableData: BaseSourceNetwork) = toUploadNetwork(syncItem as SExercise, availableData as MoveNetwork)

    override fun fetchResource(element: SyncItem) = buildUploadObservable(element as SExercise)

    fun buildUploadObservable(
        data: SExercise
    ): Observable<MoveToUploadNetwork> {
        // Runs on subscription. Acquisition is fixed to automatic, companions are empty and
        // location is null. Integer division truncates duration the same way, so 90500 ms gives
        // 90.0.
        return Observable.fromCallable {
            val activityName = (createTranslator() as ExerciseMapper2).activityName(data.type)
            MoveToUploadNetwork(
                Date(data.startTime),
                Date(data.endTime),
                data.uuid.addSyvoZaPrefix(),
                sourceName,
                activityName,
                "workout",
                "automatic",
                (data.duration / 1000).toFloat(),
                emptyList(),
                data.distance,
                data.meanSpeed,
                data.altitudeGain,
                data.altitudeLost,
                data.meanHeartRate?.toInt(),
                null,
                buildSegments(data)
            )
        }
    }

    /**
     * Each access builds a new ExerciseMapper2 through createTranslator.
     */
    override val sourceInfo: SyncSource
        get() = createTranslator()

    override val entityClass: Class<*>
        get() = MoveNetwork::class.java

    override fun createTranslator(): HealthDataMapper {
        return ExerciseMapper2()
    }

    @Suppress("UNCHECKED_CAST")
    override fun computeCreations(externalResult: List<*>, remoteResult: List<*>): List<*> =
        computeCreations(externalResult as List<SExercise>, remoteResult as List<MoveNetwork>)

    @Suppress("UNCHECKED_CAST")
    override fun computeUpdates(externalResult: List<*>, remoteResult: List<*>): List<*> =
        computeUpdates(externalResult as List<SExercise>, remoteResult as List<MoveNetwork>)

    @JvmName("computeExerciseCreations")
    fun computeCreations(
        externalItems: List<SExercise>,
        fenveriaItems: List<MoveNetwork>
    ): List<SExercise> {
        val existingExternalIds =
            fenveriaItems.map { it.originId }
        return externalItems.filter {
            !existingExternalIds.contains(it.uuid.addSyvoZaPrefix())
        }
    }

    /**
     * Keeps remote moves whose id matches no session's custom id; sessions without custom metadata
     * add null to the compared list.
     */
    @JvmName("computeExerciseUpdates")
    fun computeUpdates(
        externalItems: List<SExercise>,
        fenveriaItems: List<MoveNetwork>
    ): List<MoveNetwork> {
        val metadataIds =
            externalItems.map { it.custom?.id }
        return fenveriaItems.filter {
            !metadataIds.contains(it.id)
        }
    }
}
