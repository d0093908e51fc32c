/*
 * Holds one exercise session as a HuaweiRecord. The uuid and startTime override the base type's
 * members, and distance, mean heart rate and device may be null.
 */
package app.obvevel.huawei

data class ExerciseRecord(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val duration: Long,
    val type: String,
    val distance: Float?,
    val meanHeartRate: Float?,
    val deviceId: String?
) : HuaweiRecord() {

    /**
     * Labels the output HuaweiExercise rather than the class name. Fields appear in constructor
     * order, and null values print as "null".
     */
    override fun toString(): String {
        return "HuaweiExercise(uuid=" + uuid + ", startTime=" + startTime + ", endTime=" + endTime +
            ", duration=" + duration + ", type=" + type + ", distance=" + distance +
            ", meanHeartRate=" + meanHeartRate + ", deviceId=" + deviceId + ")"
    }
}
