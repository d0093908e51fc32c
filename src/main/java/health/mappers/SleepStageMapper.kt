/*
 * Reads Samsung Health sleep stage entries into one-element SSleepStage lists and returns an empty
 * list for entries whose stage is 40001. The start time and time offset keys come from the
 * SleepMapper base.
 */
package health.mappers

import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.connections.syvoza.model.samsung.SSleepStage
import com.samsung.android.sdk.healthdata.HealthData

class SleepStageMapper : SleepMapper() {

    override fun fromHealthData(data: HealthData): List<SSleepStage> {
        if (data.getInt("stage") != 40001) {
            val stage = SSleepStage(data.getString("datauuid"),
                data.getLong(startTimeKey()),
                data.getLong("end_time"),
                data.getLong(timeOffsetKey()),
                data.getString("sleep_id"),
                data.getInt("stage"),
                SCustomData.create(data.getBlob("custom"))
            )
            return listOf(stage)
        }

        return emptyList()
    }

}
