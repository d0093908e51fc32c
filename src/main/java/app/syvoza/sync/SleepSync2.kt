/*
 * Converts sleep-stage rows into sleep samples spanning each stage's start and end time.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import com.fenveria.connections.syvoza.model.samsung.BaseShealthModel
import com.fenveria.connections.syvoza.model.samsung.SSleepStage
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.SleepSampleNetwork
import health.mappers.HealthDataMapper
import health.mappers.SleepStageMapper2
import java.util.Date

class SleepSync2 : BaseSleepSync() {

    override fun toSampleNetwork(model: BaseShealthModel): SampleNetwork = toSleepSample(model as SSleepStage)

    /**
     * The state is always BED; no field of the stage row selects it.
     */
    fun toSleepSample(data: SSleepStage): SampleNetwork = SleepSampleNetwork(
            operation = "upsert",
            type = sourceType,
            originId = data.uuid.addSyvoZaPrefix(),
            source = sourceName,
            time = Date(data.startTime),
            endTime = Date(data.endTime),
            state = SleepSampleNetwork.State.BED.state
    )

    /**
     * Each call builds a new mapper, and sourceInfo calls this on every access.
     */
    override fun createTranslator(): HealthDataMapper {
        return SleepStageMapper2()
    }

    override val sourceInfo get() = createTranslator()
}
