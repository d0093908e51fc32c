/*
 * Turns Samsung sleep-stage records into "sleep" samples for BaseSleepSync, with a new
 * SleepStageMapper as both translator and source info.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.source.SyncSource
import com.fenveria.connections.syvoza.model.samsung.BaseShealthModel
import com.fenveria.connections.syvoza.model.samsung.SSleepStage
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.SleepSampleNetwork
import health.mappers.HealthDataMapper
import health.mappers.SleepStageMapper
import java.util.Date

class SleepStageSync : BaseSleepSync() {
    /**
     * Any model other than SSleepStage fails the cast with a ClassCastException.
     */
    override fun toSampleNetwork(sshModel: BaseShealthModel): SampleNetwork =
        toSampleNetwork(sshModel as SSleepStage)

    /**
     * Every stage becomes an ASLEEP sample, whatever its stage. The uuid is prefixed, so ids match
     * those that other syncs build with addSyvoZaPrefix.
     */
    fun toSampleNetwork(data: SSleepStage): SampleNetwork =
        SleepSampleNetwork(
            "upsert",
            getSampleType(),
            addSyvoZaPrefix(data.uuid),
            getSourceName(),
            Date(data.startTime),
            Date(data.endTime),
            SleepSampleNetwork.State.ASLEEP.state
        )

    /**
     * Each access builds a new mapper through createTranslator.
     */
    override val sourceInfo: SyncSource get() = createTranslator()

    override fun getSampleType(): String = "sleep"

    override fun createTranslator(): HealthDataMapper = SleepStageMapper()
}
