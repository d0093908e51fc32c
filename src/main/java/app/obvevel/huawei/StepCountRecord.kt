/*
 * Holds one step count measured over a start-to-end span, as a HuaweiRecord.
 */
package app.obvevel.huawei

data class StepCountRecord(
    override val uuid: String,
    override val startTime: Long,
    val endTime: Long,
    val count: Int
) : HuaweiRecord() {

    /**
     * Labels the output HuaweiStepCount instead of the data-class default name.
     */
    override fun toString(): String {
        return "HuaweiStepCount(uuid=" + uuid + ", startTime=" + startTime + ", endTime=" + endTime +
            ", count=" + count + ")"
    }
}
