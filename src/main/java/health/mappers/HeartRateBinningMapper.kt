/*
 * Reads the binned heart-rate series out of a Samsung Health heart-rate entry and never writes
 * one. fromHealthData decodes the binning_data blob into SHeartRateBinningData items and gives
 * each an id built from the entry's datauuid and its position, so bins from one entry stay
 * distinct. toHealthData always throws with NOT_ALLOWED.
 */
package health.mappers

import com.fenveria.connections.syvoza.model.samsung.SHeartRateBinningData
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataUtil

class HeartRateBinningMapper : HealthDataMapper() {

    override fun dataTypeName(): String = "com.samsung.health.heart_rate"

    override fun startTimeKey(): String = "start_time"

    @Throws(FenveriaSdkException::class)
    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData =
        throw FenveriaSdkException(ResourceErrorType.NOT_ALLOWED)

    override fun fromHealthData(data: HealthData): List<SHeartRateBinningData> {
        val binningDataList = ArrayList<SHeartRateBinningData>()
        data.getBlob("binning_data")?.let { binningData ->
            val binningDataArray = HealthDataUtil.getStructuredDataList(binningData, SHeartRateBinningData::class.java)
            // The index makes ids unique within the entry; the third bin, for instance, gets the
            // datauuid followed by "|2". An entry without the blob yields an empty list.
            for (i in 0 until binningDataArray.size) {
                val heartRateBinningData = binningDataArray[i] as SHeartRateBinningData
                heartRateBinningData.uuid = "${data.getString("datauuid")}|$i"
                binningDataList.add(heartRateBinningData)
            }
        }
        return binningDataList
    }
}
