/*
 * Converts body measurements into Samsung Health height entries and reads them back.
 * buildHeightData stores source.height multiplied by 100, together with the start time, its time
 * offset, the source device and the record id. fromHealthData returns one SHeight per entry.
 */
package health.mappers

import app.rx.DateOfBirthFormatter
import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.connections.syvoza.model.samsung.SHeight
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BodyNetwork
import com.samsung.android.sdk.healthdata.HealthData

class HeightMapper : HealthDataMapper() {

    override fun dataTypeName(): String = "com.samsung.health.height"

    override fun startTimeKey(): String = "start_time"

    override fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData = buildHeightData(source as BodyNetwork, uuid)

    /**
     * The custom blob is checked for null first, so an entry without it gives an SHeight whose
     * custom is null.
     */
    override fun fromHealthData(data: HealthData): List<SHeight> = listOf(
        SHeight(
            uuid = data.getString("datauuid"),
            startTime = data.getLong(startTimeKey()),
            height = data.getFloat("height"),
            custom = data.getBlob("custom")?.let { custom ->
                SCustomData.create(custom)
            }
            )
    )

    fun timeOffsetKey(): String = "time_offset"

    fun buildHeightData(source: BodyNetwork, uuid: String): HealthData {
        val data = HealthData()
        // Scaling by 100 turns a height of 1.75 into a stored value of 175.
        data.putFloat("height", source.height * 100)
        data.putLong(startTimeKey(), source.time.time)
        data.putLong(timeOffsetKey(), DateOfBirthFormatter.timeOffset(source.time.time))
        data.setSourceDevice(uuid)
        data.putBlob("custom", SCustomData(source.id).toByteArray())
        return data
    }
}
