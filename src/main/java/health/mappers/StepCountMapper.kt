/*
 * Reads step-count records from the health SDK's HealthData into the step model. Writing is
 * refused, so step data only flows inward.
 */
package health.mappers

import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.connections.syvoza.model.samsung.SStepCount
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData
import java.util.Collections

class StepCountMapper : HealthDataMapper(){

    override fun dataTypeName(): String  = "com.samsung.health.step_count"
    override fun startTimeKey(): String = "start_time"

    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData {
        // Every call throws NOT_ALLOWED whatever the input, so callers must not send step records
        // through toHealthData.
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)
    }

    /**
     * Each HealthData yields exactly one SStepCount, built from fixed keys. Unlike the sleep
     * mapper, the time_offset key is written inline here.
     */
    override fun fromHealthData(data: HealthData): List<SStepCount> {
        val uuid = data.getString("datauuid")
        val startTime = data.getLong(startTimeKey())
        val endTime = data.getLong("end_time")
        val deviceId = data.getString("deviceuuid")
        val count = data.getInt("count")
        val timeOffset = data.getLong("time_offset")
        val custom = SCustomData.create(data.getBlob("custom"))

        return Collections.singletonList(SStepCount(uuid, startTime, endTime, deviceId, count, timeOffset, custom))
    }
}
