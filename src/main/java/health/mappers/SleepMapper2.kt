/*
 * Converts sleep records between the network model and the health SDK's HealthData.
 * buildHealthData writes the start and end times, a local time offset, the source device and a
 * custom blob holding the record id. fromHealthData reads those keys back into a one-element list
 * of SSleep.
 */
package health.mappers

import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.connections.syvoza.model.samsung.SSleep
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.SleepNetwork
import com.samsung.android.sdk.healthdata.HealthData
import java.util.Collections
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SleepMapper2 : HealthDataMapper() {

    override fun dataTypeName(): String = "com.samsung.health.sleep"
    override fun startTimeKey(): String = "start_time"

    override fun toHealthData(network: BaseSourceNetwork, uuid: String): HealthData {
        // The cast throws ClassCastException for any BaseSourceNetwork other than SleepNetwork.
        return buildHealthData(network as SleepNetwork, uuid)
    }

    override fun fromHealthData(data: HealthData): List<SSleep> {
        // The record uuid is read from datauuid, whereas the uuid given to buildHealthData is
        // stored as the source device and not under this key.
        val uuid = data.getString("datauuid")
        val startTime = data.getLong(startTimeKey())

        val endTime = data.getLong("end_time")
        val timeOffset = data.getLong(getTimeOffsetKey())
        val custom = SCustomData.create(data.getBlob("custom"))
        return Collections.singletonList(SSleep(uuid, startTime, endTime, timeOffset, custom))
    }

    /**
     * Offset of the default time zone one hour before the given time.
     */
    fun getLocalOffset(time: Long): Long {
        // The offset is in milliseconds, for example 3600000 for UTC+1. Near a daylight-saving
        // change, the hour-earlier instant can fall on the other side of the change, so the
        // returned offset is the one in force before it.
        val timeOffset = TimeZone.getDefault().getOffset(time - TimeUnit.HOURS.toMillis(1)).toLong()
        return timeOffset
    }

    fun getTimeOffsetKey(): String{
        return "time_offset"
    }

    fun buildHealthData(source: SleepNetwork, uuid: String): HealthData {
        val data = HealthData()
        data.putLong(startTimeKey(), source.time.time)
        data.putLong("end_time", source.endTime.time)
        // Only the start time feeds the offset, so end_time is interpreted with that same offset.
        data.putLong(getTimeOffsetKey(), getLocalOffset(source.time.time))
        data.setSourceDevice(uuid)

        // Only the record id goes into the custom blob, and fromHealthData decodes it again with
        // SCustomData.create.
        data.putBlob("custom", SCustomData(source.id).toByteArray())
        return data
    }
}
