/*
 * Moves single heart-rate readings between the app's HeartRateNetwork records and Samsung Health
 * heart-rate entries. buildHeartRateData writes one reading as an instant, using the resting value
 * as heart_rate and the record's time as both start and end. fromHealthData reads one entry back
 * into a list holding a single SHeartRate.
 */
package health.mappers

import app.rx.DateOfBirthFormatter
import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.connections.syvoza.model.samsung.SHeartRate
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.HeartRateNetwork
import com.samsung.android.sdk.healthdata.HealthData

class HeartRateMapper : HealthDataMapper() {

    override fun dataTypeName(): String = "com.samsung.health.heart_rate"

    override fun startTimeKey(): String = "start_time"

    /**
     * Throws ClassCastException for any source that is not a HeartRateNetwork.
     */
    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData = buildHeartRateData(source as HeartRateNetwork, uuid)

    override fun fromHealthData(data: HealthData): List<SHeartRate> = listOf(
        SHeartRate(
            uuid = data.getString("datauuid"),
            startTime = data.getLong(startTimeKey()),
            endTime = data.getLong("end_time"),
            heartRate = data.getInt("heart_rate"),
            custom = SCustomData.create(data.getBlob("custom"))
            )
    )

    fun timeOffsetKey(): String = "time_offset"

    fun buildHeartRateData(source: HeartRateNetwork, uuid: String): HealthData {
        val data = HealthData()
        data.putFloat("heart_rate", source.resting.toFloat())
        data.putInt("heart_beat_count", 0)
        data.putLong(startTimeKey(), source.time.time)
        // End time equals start time, so every reading written here spans no time.
        data.putLong("end_time", source.time.time)
        data.putLong(timeOffsetKey(), DateOfBirthFormatter.timeOffset(source.time.time))
        data.setSourceDevice(uuid)
        // Stores the record id so that fromHealthData can read it back through SCustomData.create.
        data.putBlob("custom", SCustomData(source.id).toByteArray())
        return data
    }
}
