/*
 * Reads Samsung Health exercise records into SLiveData items and refuses writing. fromHealthData
 * unpacks the live_data blob into a structured list and gives each element a uuid made of the
 * record's datauuid, a "|" and its index, so one record yields several items with distinct keys. A
 * record without the blob yields an empty list, and toHealthData always throws NOT_ALLOWED.
 */
package health.mappers

import com.fenveria.connections.syvoza.model.samsung.SLiveData
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataUtil

class ExerciseMapper : HealthDataMapper() {

    override val dataType: String
        get() = "com.samsung.health.exercise"

    override fun dataTypeName(): String = dataType

    override fun startTimeKey(): String {
        return "start_time"
    }

    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData {
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)
    }


    override fun fromHealthData(data: HealthData): List<SLiveData> {
        val exercise = arrayListOf<SLiveData>()

        data.getBlob("live_data")?.let {
            HealthDataUtil.getStructuredDataList(it, SLiveData::class.java).forEachIndexed { index, d ->
                d.uuid = "${data.getString("datauuid")}|$index"
                exercise.add(d)
            }
        }

        return exercise
    }
}
