/*
 * Reads the GPS track stored with a Samsung Health exercise entry. It shares the exercise data
 * type with ExerciseMapper2 but looks only at the location_data blob that buildExerciseData
 * writes, and it gives each decoded point an id made of the datauuid and the point's index.
 * toHealthData always throws with NOT_ALLOWED.
 */
package health.mappers

import com.fenveria.connections.syvoza.model.samsung.SLocationData
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataUtil

class LocationMapper : HealthDataMapper() {

    override fun dataTypeName(): String = "com.samsung.health.exercise"

    override fun startTimeKey(): String = "start_time"

    @Throws(FenveriaSdkException::class)
    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData =
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)

    override fun fromHealthData(data: HealthData): List<SLocationData> {
        val locationDataList = ArrayList<SLocationData>()
        data.getBlob("location_data")?.let { locationData ->
            val locationDataArray = HealthDataUtil.getStructuredDataList(locationData, SLocationData::class.java)
            // Index-based ids keep points from the same exercise distinct. An entry with no
            // location_data blob gives an empty list.
            for (i in 0 until locationDataArray.size) {
                val liveLocationData = locationDataArray[i] as SLocationData
                liveLocationData.uuid = "${data.getString("datauuid")}|$i"
                locationDataList.add(liveLocationData)
            }
        }
        return locationDataList
    }
}
