/*
 * Converts between the app's movement records and Samsung Health exercise entries in both
 * directions. buildExerciseData, reached through toHealthData, copies the summary fields of a
 * MoveNetwork into a HealthData, turns the activity name into a numeric code with typeCodeOf, and
 * packs per-sample heart-rate and position readings into JSON blobs. fromHealthData reads one
 * stored entry back into a single SExercise and decodes the live_data blob when it is present.
 * activityName maps a numeric code to a name and is not called from this file.
 */
package health.mappers

import app.rx.DateOfBirthFormatter
import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.connections.syvoza.model.samsung.SExercise
import com.fenveria.connections.syvoza.model.samsung.SLiveData
import com.fenveria.connections.syvoza.model.samsung.SLocationData
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.MoveNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataUtil

class ExerciseMapper2 : HealthDataMapper() {

    override fun dataTypeName(): String = "com.samsung.health.exercise"

    override fun startTimeKey(): String = "start_time"

    /**
     * The cast throws ClassCastException when source is not a MoveNetwork, so callers must pass
     * only movement records to this mapper.
     */
    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData = buildExerciseData(source as MoveNetwork, uuid)

    /**
     * Returns a list of exactly one SExercise; the list shape comes from the base class contract.
     * The location_data blob written by buildExerciseData is not read here.
     */
    override fun fromHealthData(data: HealthData): List<SExercise> {
        val exercises = ArrayList<SExercise>()
        // Stays empty when the entry has no live_data blob, so an exercise without samples still
        // maps to an SExercise.
        var liveData: List<SLiveData> = emptyList()
        val liveDataBlob = data.getBlob("live_data")
        if (liveDataBlob != null) {
            liveData = HealthDataUtil.getStructuredDataList(liveDataBlob, SLiveData::class.java)
        }
        exercises.add(
            SExercise(
                uuid = data.getString("datauuid"),
                startTime = data.getLong(startTimeKey()),
                endTime = data.getLong("end_time"),
                duration = data.getLong("duration"),
                type = data.getInt("exercise_type"),
                customType = data.getString("exercise_custom_type"),
                distance = data.getFloat("distance"),
                altitudeGain = data.getFloat("altitude_gain"),
                altitudeLost = data.getFloat("altitude_loss"),
                meanSpeed = data.getFloat("mean_speed"),
                meanHeartRate = data.getFloat("mean_heart_rate"),
                deviceId = data.getString("deviceuuid"),
                liveDataList = liveData,
                custom = SCustomData.create(data.getBlob("custom"))
            )
        )
        return exercises
    }

    fun timeOffsetKey(): String = "time_offset"

    /**
     * Maps a Samsung exercise code to a name, and any code not listed falls to
     * general_workout_session. Two pairs of codes share a name: 10025 and 15002 both give
     * all_over_body_workout, and 14010 and 15004 both give rowing_machine.
     */
    fun activityName(activity: Int): String = when (activity) {
        4006 -> "american_football"
        10023 -> "abdominal_training"
        10025, 15002 -> "all_over_body_workout"
        6003 -> "badminton"
        2001 -> "baseball"
        4003 -> "basketball"
        8001 -> "ballet"
        8003 -> "ballroom_dance"
        5002 -> "beach_volleyball"
        7002 -> "boxing"
        10007 -> "circuit_training"
        13002 -> "climbing"
        2003 -> "cricket"
        11007 -> "cycling"
        4001 -> "field_hockey"
        14001 -> "freestyle"
        7003 -> "general_martial_arts"
        3001 -> "golf"
        4005 -> "handball"
        16004 -> "iceskating"
        15003 -> "indoor_cycling"
        11001 -> "inline_skating"
        14007 -> "kayaking"
        14008 -> "kitesurfing"
        13004 -> "mountain_biking"
        13001 -> "mountain_hiking"
        13005 -> "orienteering"
        9001 -> "pilates"
        6005 -> "racquetball"
        11005 -> "riding"
        14010, 15004 -> "rowing_machine"
        14004 -> "sailing"
        14005 -> "scuba_diving"
        16001 -> "skiing_crosscountry"
        16008 -> "skiing_downhill"
        16002 -> "skitouring"
        10002 -> "skipping"
        16007 -> "snowboarding"
        16009 -> "snow_shoe_walking"
        4004 -> "soccer"
        6001 -> "squash"
        15001 -> "stepper"
        10001 -> "stretching"
        6004 -> "tabletennis"
        6002 -> "tennis"
        4002 -> "touch_rugby"
        15005 -> "treadmill"
        5001 -> "volleyball"
        14002 -> "water_aerobics"
        14013 -> "water_skiing"
        14011 -> "windsurfing"
        1001 -> "walking"
        1002 -> "running"
        9002 -> "yoga"
        12001 -> "aerobics"
        15006 -> "cross_trainer"
        else -> "general_workout_session"
    }

    /**
     * Works as the reverse of activityName for the names listed here. Several names collapse onto
     * one code: "judo" and "karate" both give 7003, which activityName turns back into
     * general_martial_arts, so the original name does not survive a round trip. Any unlisted name
     * yields 0, which buildExerciseData treats as having no code.
     */
    private fun typeCodeOf(type: String): Int = when (type) {
        "american_football" -> 4006
        "badminton" -> 6003
        "baseball" -> 2001
        "basketball" -> 4003
        "ballet" -> 8001
        "ballroom_dance" -> 8003
        "beach_volleyball" -> 5002
        "boxing" -> 7002
        "abdominal_training" -> 10023
        "aerobics" -> 12001
        "circuit_training" -> 10007
        "climbing" -> 13002
        "cricket" -> 2003
        "cross_trainer" -> 15006
        "cycling" -> 11007
        "field_hockey" -> 4001
        "freestyle", "butterfly", "crawl", "breast_stroke" -> 14001
        "formation_dance", "salsa", "zumba", "hip_hop" -> 8002
        "general_martial_arts", "aikido", "taekwondo", "kickboxing", "karate", "kendo", "judo", "kung_fu", "brazilian_jiu_jitsu", "jiu_jitsu", "muay_thai_boxing", "tai_chi" -> 7003
        "golf" -> 3001
        "handball" -> 4005
        "iceskating" -> 16004
        "indoor_cycling" -> 15003
        "inline_skating" -> 11001
        "kayaking" -> 14007
        "kitesurfing" -> 14008
        "mountain_biking" -> 13004
        "mountain_hiking" -> 13001
        "orienteering" -> 13005
        "pilates" -> 9001
        "racquetball" -> 6005
        "riding" -> 11005
        "rowing_machine" -> 14010
        "sailing" -> 14004
        "scuba_diving" -> 14005
        "skiing_crosscountry" -> 16001
        "skiing_downhill" -> 16008
        "skitouring" -> 16002
        "skipping" -> 10002
        "snowboarding" -> 16007
        "snow_shoe_walking" -> 16009
        "soccer" -> 4004
        "squash" -> 6001
        "stepper" -> 15001
        "stretching" -> 10001
        "tabletennis" -> 6004
        "tennis" -> 6002
        "touch_rugby" -> 4002
        "treadmill" -> 15005
        "volleyball" -> 5001
        "water_aerobics" -> 14002
        "water_skiing" -> 14013
        "windsurfing" -> 14011
        "walking" -> 1001
        "running" -> 1002
        "yoga" -> 9002
        else -> 0
    }

    /**
     * Each optional field of source is written only when it is non-null, so missing values become
     * absent keys rather than stored zeros. start_time, time_offset, exercise_type and the custom
     * blob are always written.
     */
    fun buildExerciseData(source: MoveNetwork, uuid: String): HealthData {
        val activity = typeCodeOf(source.activity)
        val data = HealthData()
        data.putLong(startTimeKey(), source.time.time)
        source.endTime?.let { endTime ->
            data.putLong("end_time", endTime.time)
        }
        // The offset is computed from the start timestamp only, so the whole exercise carries the
        // offset in force at its start.
        data.putLong(timeOffsetKey(), DateOfBirthFormatter.timeOffset(source.time.time))
        // Dividing by 4184 turns joules into kilocalories, so an energy of 418400 is stored as
        // 100.
        source.energy?.let { energy ->
            data.putFloat("calorie", energy.toFloat() / 4184) // kcal
        }
        // Scaling by 1000 turns a duration of 90 into 90000.
        source.duration?.let { duration ->
            data.putLong("duration", (duration.toFloat() * 1000).toLong()) // milliseconds
        }
        // Written even when activity is 0, so the key is always present and the custom type below
        // carries the name.
        data.putInt("exercise_type", activity)
        // An unmatched name is kept as a custom type, e.g. "surfing" becomes
        // com.fenveria.exercise.surfing, while exercise_type stays 0.
        if (activity == 0) {
            // use the activity name as custom type when it has no corresponding activity code
            data.putString("exercise_custom_type", "com.fenveria.exercise.${source.activity}")
        }
        source.distance?.let { distance ->
            data.putFloat("distance", distance.toFloat())
        }
        source.ascent?.let { ascent ->
            data.putFloat("altitude_gain", ascent.toFloat())
        }
        source.descent?.let { descent ->
            data.putFloat("altitude_loss", descent.toFloat())
        }
        source.speed?.let { speed ->
            data.putFloat("mean_speed", speed.toFloat())
        }
        // The value is truncated to a whole number before it is stored as a float, so 72.9 becomes
        // 72.0.
        source.heartRate?.let { heartRate ->
            data.putFloat("mean_heart_rate", heartRate.toInt().toFloat())
        }
        // uuid names the source device, not the entry itself.
        data.setSourceDevice(uuid)
        // The record id goes into the custom blob so that fromHealthData can recover it through
        // SCustomData.create.
        data.putBlob("custom", SCustomData(source.id).toByteArray())
        // The blobs are written only when there are samples. With none, neither the live_data key
        // nor the location_data key is set, and fromHealthData then leaves liveDataList empty.
        if (source.samples.isNotEmpty()) {
            val liveDataList = ArrayList<SLiveData>()
            val locationDataList = ArrayList<SLocationData>()
            // One sample can feed both lists. It adds a live entry when it has a heart rate and a
            // location entry when it has both lat and lng, so the two lists can differ in length.
            source.samples.forEach { sampleNetwork ->
                if (sampleNetwork.heartRate != null) {
                    // Only the time, heart rate, power, speed and distance come from the sample;
                    // the remaining arguments are fixed values.
                    liveDataList.add(
                        SLiveData(
                            "",
                            sampleNetwork.time.time,
                            sampleNetwork.heartRate?.toFloat(),
                            0f,
                            0,
                            sampleNetwork.power,
                            sampleNetwork.speed,
                            sampleNetwork.distance,
                            SCustomData("")
                        )
                    )
                }
                // The check guards both coordinates. The reads below still need !! because these
                // properties are not smart-cast after the check.
                if (sampleNetwork.lat != null && sampleNetwork.lng != null) {
                    locationDataList.add(
                        SLocationData(
                            sampleNetwork.time.time,
                            sampleNetwork.lat!!,
                            sampleNetwork.lng!!,
                            sampleNetwork.elevation,
                            null,
                            "",
                            SCustomData("")
                        )
                    )
                }
            }
            // Both lists are serialized even if one ended up empty. For example, samples with
            // heart rate but no coordinates give an empty location list.
            data.putBlob("live_data", HealthDataUtil.getJsonBlob(liveDataList))
            data.putBlob("location_data", HealthDataUtil.getJsonBlob(locationDataList))
        }
        return data
    }
}
