/*
 * Base for sleep-stage mappers: it fixes the data type and time keys and routes toHealthData to
 * buildSleepData. buildSleepData throws NOT_ALLOWED unless a subclass overrides it, so writing
 * sleep data is refused by default.
 */
package health.mappers

import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.SleepNetwork
import com.samsung.android.sdk.healthdata.HealthData

abstract class SleepMapper : HealthDataMapper() {

    override fun dataTypeName(): String = "com.samsung.health.sleep_stage"

    override fun startTimeKey(): String = "start_time"

    /**
     * A source that is not a SleepNetwork fails the cast with ClassCastException before
     * buildSleepData runs.
     */
    @Throws(FenveriaSdkException::class)
    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData = buildSleepData(source as SleepNetwork, uuid)

    open fun timeOffsetKey(): String = "time_offset"

    @Throws(FenveriaSdkException::class)
    open fun buildSleepData(source: SleepNetwork, uuid: String): HealthData {
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)
    }
}
