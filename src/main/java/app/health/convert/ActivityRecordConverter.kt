/*
 * Converts a Huawei Health Kit activity record into one exercise record, taking the average heart
 * rate and total distance from the record's activity summary when they are present. The converter
 * is a sync source named after the instantaneous activity sample data type. A separate lookup
 * translates activity type strings into target identifiers, falling back to a general workout
 * session. convertActivityRecord itself copies the record's activity type unchanged.
 */
package app.health.convert

import app.obvevel.huawei.ExerciseRecord
import app.source.SyncSource
import com.huawei.hms.hihealth.data.ActivityRecord
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.Value
import java.util.concurrent.TimeUnit

class ActivityRecordConverter : SyncSource() {

    override val name: String = DataType.DT_INSTANTANEOUS_ACTIVITY_SAMPLE.toString()

    /**
     * Most names pass through unchanged, but some are renamed: "football.soccer" becomes "soccer"
     * and "table_tennis" becomes "tabletennis". Any string not listed yields
     * "general_workout_session".
     */
    fun mapActivityType(type: String) = when (type) {
            "circuit_training" -> "circuit_training"
            "spinning" -> "spinning"
            "badminton" -> "badminton"
            "surfing" -> "surfing"
            "football.american" -> "american_football"
            "meditation" -> "meditation"
            "baseball" -> "baseball"
            "weightlifting" -> "weight_lifting"
            "orienteering" -> "orienteering"
            "tai_chi" -> "tai_chi"
            "snowboarding" -> "snowboarding"
            "ballet" -> "ballet"
            "sledding" -> "sledging"
            "boxing" -> "boxing"
            "hockey" -> "hockey"
            "volleyball" -> "volleyball"
            "beach_volleyball" -> "beach_volleyball"
            "karate" -> "karate"
            "fencing" -> "fencing"
            "rowing" -> "rowing"
            "squash" -> "squash"
            "tennis" -> "tennis"
            "fishing" -> "fishing"
            "kettlebell_training" -> "kettlebells"
            "pilates" -> "pilates"
            "football.soccer" -> "soccer"
            "kickboxing" -> "kickboxing"
            "snowshoeing" -> "snow_shoe_walking"
            "cycling_indoor" -> "indoor_cycling"
            "racquetball" -> "racquetball"
            "wakeboarding" -> "wakeboarding"
            "treadmill" -> "treadmill"
            "handball" -> "handball"
            "golf" -> "golf"
            "polo" -> "polo"
            "yoga" -> "yoga"
            "aerobics" -> "aerobics"
            "kendo" -> "kendo"
            "rugby" -> "rugby"
            "zumba" -> "zumba"
            "martial_arts" -> "general_martial_arts"
            "ice_skating" -> "iceskating"
            "scuba_diving" -> "scuba_diving"
            "rowing.machine" -> "rowing_machine"
            "kitesurfing" -> "kitesurfing"
            "basketball" -> "basketball"
            "hip_hop" -> "hip_hop"
            "crosscountry_skiing" -> "skiing_crosscountry"
            "cricket" -> "cricket"
            "body_combat" -> "body_combat"
            "walking" -> "walking"
            "gardening" -> "gardening"
            "curling" -> "curling"
            "windsurfing" -> "windsurfing"
            "cycling" -> "cycling"
            "kayaking" -> "kayaking"
            "running" -> "running"
            "table_tennis" -> "tabletennis"
            "sailing" -> "sailing"
            "water_polo" -> "water_polo"
            "horse_riding" -> "riding"
            "mountin_climbing" -> "climbing"
            else -> "general_workout_session"
    }
    /**
     * Always returns a one-element list. Distance and heart rate stay null when the record has no
     * activity summary or the summary lacks those data types.
     */
    fun convertActivityRecord(data: ActivityRecord): List<ExerciseRecord> {
        val records = mutableListOf<ExerciseRecord>()
        // These are vars declared outside the lambda so that the loop below can set them. If a
        // data type appears more than once in the summary, the last entry wins.
        var distance = null as Float?
        var heartRate = null as Float?
        data.activitySummary?.let { summary ->
            summary.dataSummary.forEach {
                val dataType = it.dataType
                if(dataType == DataType.POLYMERIZE_CONTINUOUS_HEART_RATE_STATISTICS) {
                    // A missing field key gives null through the nullable cast, so heart rate
                    // stays null instead of throwing.
                    heartRate = (it.fieldValues[Field.FIELD_AVG.toString()] as Value?)?.asFloatValue()
                } else if(dataType == DataType.DT_CONTINUOUS_DISTANCE_TOTAL){
                    distance = (it.fieldValues[Field.FIELD_DISTANCE.toString()] as Value?)?.asFloatValue()
                }
            }
        }
        records.add(
            ExerciseRecord(
                uuid = data.id,
                startTime = data.getStartTime(TimeUnit.MILLISECONDS),
                endTime = data.getEndTime(TimeUnit.MILLISECONDS),
                duration = data.getEndTime(TimeUnit.MILLISECONDS)
                    .minus(data.getStartTime(TimeUnit.MILLISECONDS)),
                type = data.activityType,
                distance = distance,
                meanHeartRate = heartRate,
                deviceId = data.packageName
            )
        )
        return records
    }
}
