/*
 * Converts weight records between the network model and HealthData. Body fat is stored as a
 * percentage of mass, and fromHealthData rebuilds fat mass from that percentage when reading back.
 */
package health.mappers

import app.rx.DateOfBirthFormatter
import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.connections.syvoza.model.samsung.SWeight
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.WeightNetwork
import com.samsung.android.sdk.healthdata.HealthData

class WeightMapper : HealthDataMapper() {

    override fun dataTypeName(): String = "com.samsung.health.weight"
    override fun startTimeKey(): String = "start_time"

    override fun toHealthData(network: BaseSourceNetwork, uuid: String): HealthData {
        // The cast throws ClassCastException for any BaseSourceNetwork other than WeightNetwork.
        return buildHealthData(network as WeightNetwork, uuid)
    }

    override fun fromHealthData(data: HealthData): List<SWeight> {
        val weights = mutableListOf<SWeight>()
        val weightF = data.getFloat("weight")
        val bodyF = data.getFloat("body_fat")
        // body_fat is a percentage: with weight 80 and body_fat 25, fatMass is 25 / 100 * 80 = 20.
        var fatMass: Float? = bodyF / 100.0f * weightF
        // A zero result, as when body_fat or weight is 0, becomes null, so it is reported as no
        // fat mass.
        if (fatMass == 0f) fatMass = null

        val uuid = data.getString("datauuid")
        val startTime = data.getLong(startTimeKey())
        val weight = data.getFloat("weight")

        val custom = SCustomData.create(data.getBlob("custom"))
        weights.add(SWeight(uuid, startTime, weight, fatMass, custom))
        return weights
    }

    fun getTimeOffsetKey(): String{
        return "time_offset"
    }

    fun buildHealthData(source: WeightNetwork, uuid: String): HealthData {
        val data = HealthData()

        data.putFloat("weight", source.mass)
        data.putLong(startTimeKey(), source.time.time)
        // Unlike SleepMapper2, the offset here comes from DateOfBirthFormatter.getTimeOffset,
        // applied to the start time.
        data.putLong(getTimeOffsetKey(), DateOfBirthFormatter.getTimeOffset(source.time.time))
        source.fatMass?.let {
            // This line runs only when fatMass is present and stores fatMass / mass * 100. For
            // mass 80 and fatMass 20 it stores 25, which fromHealthData turns back into 20.
            data.putFloat("body_fat", (it.toFloat() / source.mass) * 100)
        }
        data.setSourceDevice(uuid)
        // Only the record id goes into the custom blob.
        data.putBlob("custom", SCustomData(source.id).toByteArray())

        return data
    }
}
