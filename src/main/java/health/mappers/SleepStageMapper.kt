package health.mappers

import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.connections.syvoza.model.samsung.SSleepStage
import com.samsung.android.sdk.healthdata.HealthData

class SleepStageMapper : SleepMapper() {

    override fun fromHealthData(data: HealthData): List<SSleepStage> {
        // A record with stage 40001 gives an empty list. Every other record maps to exactly one
        // stage.
        if (data.j("stage") != 40001) {
            val stage = SSleepStage(data.m("datauuid"),
                data.k(startTimeKey()),
                data.k("end_time"),
                data.k(timeOffsetKey()),
                data.m("sleep_id"),
                data.j("stage"),
                SCustomData.create(data.e("custom"))
            )
            return listOf(stage)
        }

        return emptyList()
    }

}
