/*
 * Converts blood pressure readings between the app's network records and Samsung Health HealthData
 * entries in both directions. Writing casts the generic source to BloodPressureNetwork and fills a
 * new HealthData, and reading turns one HealthData into a one-element SBloodPressure list.
 */
package health.mappers

import app.rx.DateOfBirthFormatter
import com.fenveria.connections.syvoza.model.samsung.SBloodPressure
import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BloodPressureNetwork
import com.samsung.android.sdk.healthdata.HealthData

class BloodPressureMapper : HealthDataMapper() {

    override val dataType: String
        get() = "com.samsung.health.blood_pressure"

    override fun dataTypeName(): String = dataType

    override fun startTimeKey(): String {
        return "start_time"
    }

    val timeOffsetKey: String
        get() = "time_offset"

    override fun toHealthData(network: BaseSourceNetwork, uuid: String): HealthData {
        // A source of any other BaseSourceNetwork subtype fails here with ClassCastException.
        return buildBloodPressureData(network as BloodPressureNetwork, uuid)
    }


    override fun fromHealthData(data: HealthData): List<SBloodPressure> {
        val bloodPression = SBloodPressure(
            data.getString("datauuid"),
            data.getLong(startTimeKey()),
            data.getFloat("systolic"),
            data.getFloat("diastolic"),
            data.getFloat("mean"),
            data.getInt("pulse"),
            SCustomData.create(data.getBlob("custom")))

        return listOf(bloodPression)
    }

    fun buildBloodPressureData(source: BloodPressureNetwork, uuid: String): HealthData {
        val data = HealthData()

        data.putFloat("systolic", source.systolic.toFloat())
        data.putFloat("diastolic", source.diastolic.toFloat())
        // The mean is always written as zero, not derived from the systolic and diastolic values.
        data.putFloat("mean", 0f)
        data.putLong(startTimeKey(), source.time.time)
        data.putLong(timeOffsetKey, DateOfBirthFormatter.timeOffset(source.time.time))
        data.setSourceDevice(uuid)
        // The network record id is packed into the custom blob, so fromHealthData can recover it
        // through SCustomData.create.
        data.putBlob("custom", SCustomData(source.id).toByteArray())

        return data
    }
}
