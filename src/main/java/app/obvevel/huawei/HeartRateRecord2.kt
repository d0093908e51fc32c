/*
 * Holds one heart-rate value measured over a start-to-end span, as a HuaweiRecord.
 */
package app.obvevel.huawei

data class HeartRateRecord2(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val heartRate: Float
) : HuaweiRecord() {

    /**
     * Labels the output HuaweiHeartRate instead of the data-class default name.
     */
    override fun toString(): String {
        return "HuaweiHeartRate(uuid=" + uuid + ", startTime=" + startTime + ", endTime=" + endTime +
            ", heartRate=" + heartRate + ")"
    }
}
