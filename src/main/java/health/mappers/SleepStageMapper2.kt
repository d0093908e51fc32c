/*
 * Reads Samsung Health sleep-stage entries into single-item SSleepStage lists and inherits
 * SleepMapper's refusal to write them. The time offset is read through timeOffsetKey, so
 * overriding that key changes which field is read here.
 */
package health.mappers

import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.connections.syvoza.model.samsung.SSleepStage
import com.samsung.android.sdk.healthdata.HealthData

class SleepStageMapper2 : SleepMapper() {

    override fun fromHealthData(data: HealthData): List<SSleepStage> = listOf(
        SSleepStage(
            uuid = data.getString("datauuid"),
            startTime = data.getLong(startTimeKey()),
            endTime = data.getLong("end_time"),
            timeOffsset = data.getLong(timeOffsetKey()),
            sleepId = data.getString("sleep_id"),
            stage = data.getInt("stage"),
            custom = SCustomData.create(data.getBlob("custom"))
            )
    )
}
