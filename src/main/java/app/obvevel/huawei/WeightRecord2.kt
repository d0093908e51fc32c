/*
 * Holds a weight reading at a single start time, with no end time and an optional fat mass.
 */
package app.obvevel.huawei

data class WeightRecord2(
    override val uuid: String,
    override val startTime: Long,
    val weight: Float,
    var fatMass: Float?
) : HuaweiRecord() {

    /**
     * Because fatMass is a var, the string shows whatever value it holds when called.
     */
    override fun toString(): String {
        return "HuaweiWeight(uuid=" + uuid + ", startTime=" + startTime + ", weight=" + weight +
            ", fatMass=" + fatMass + ")"
    }
}
