/*
 * Maps an ExerciseSessionRecord to a one-item list keyed by its metadata id and its start time in
 * epoch milliseconds at startZoneOffset. It also gives exercise type codes a name through a fixed
 * lookup table.
 */
package app.health.mapping

import androidx.health.connect.client.records.ExerciseSessionRecord
import app.base.LazyNameBase
import healthrecord.HealthConnectRecordDataModel
import time.toEpochMillis

class ExerciseSessionMapper : LazyNameBase<ExerciseSessionRecord>() {
    companion object {
        // Health Connect exercise type codes mapped to activity names
        private val ACTIVITY_NAMES = mapOf(
            2 to "badminton",
            4 to "baseball",
            5 to "basketball",
            8 to "cycling",
            9 to "indoor_cycling",
            11 to "boxing",
            14 to "cricket",
            16 to "ballroom_dance",
            25 to "cross_trainer",
            27 to "fencing",
            28 to "american_football",
            32 to "golf",
            33 to "meditation",
            35 to "handball",
            37 to "mountain_hiking",
            39 to "iceskating",
            44 to "general_martial_arts",
            46 to "paddle_boarding",
            48 to "pilates",
            50 to "racquetball",
            51 to "climbing",
            53 to "rowing",
            54 to "rowing_machine",
            55 to "rugby",
            56 to "running",
            57 to "treadmill",
            58 to "sailing",
            59 to "scuba_diving",
            60 to "inline_skating",
            61 to "skiing_downhill",
            62 to "snowboarding",
            63 to "snow_shoe_walking",
            64 to "soccer",
            65 to "softball",
            66 to "squash",
            68 to "stair_climbing",
            69 to "stair_climbing",
            70 to "weight_lifting",
            71 to "tai_chi, stretching",
            72 to "surfing",
            74 to "freestyle",
            75 to "tabletennis",
            76 to "tennis",
            78 to "volleyball",
            79 to "walking",
            80 to "water_polo",
            83 to "yoga"
        )
    }

    override val delegate = ExerciseSessionRecord::class

    /**
     * Any code missing from the table, such as 1 or a negative value, yields
     * "general_workout_session", while 56 returns "running".
     */
    fun activityNameFor(exerciseType: Int) =
        ACTIVITY_NAMES.getOrDefault(exerciseType, "general_workout_session")

    /**
     * Only startTime sets the timestamp; the end time is still reachable through the record passed
     * as the third argument.
     */
    override fun mapRecord(data: ExerciseSessionRecord) = listOf(
        HealthConnectRecordDataModel(
            data.metadata.id,
            data.startTime.toEpochMillis(data.startZoneOffset),
            data
        )
    )
}
