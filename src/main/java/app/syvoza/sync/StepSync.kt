/*
 * Turns Samsung Health step counts into upsert step samples for BaseSampleSync. The generic
 * toSampleNetwork casts the model to SStepCount. It then builds a StepSampleNetwork with type
 * step, the prefixed uuid as originId and the count as steps.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyncKeys
import com.fenveria.connections.syvoza.model.samsung.SStepCount
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.StepSampleNetwork
import health.mappers.HealthDataMapper
import health.mappers.StepCountMapper
import app.source.SyncSource
import com.fenveria.connections.syvoza.model.samsung.BaseShealthModel
import java.util.Date

class StepSync : BaseSampleSync() {
    override val sourceId: String
        get() = SyncKeys.stepSourceId

    /**
     * Any model other than SStepCount throws ClassCastException here.
     */
    override fun toSampleNetwork(model: BaseShealthModel): SampleNetwork = toSampleNetwork(model as SStepCount)

    fun toSampleNetwork(data: SStepCount): SampleNetwork {
        return StepSampleNetwork(
            operation = "upsert",
            type = sourceType,
            originId = data.uuid.addSyvoZaPrefix(),
            source = sourceName,
            time = Date(data.startTime),
            endTime = Date(data.endTime),
            steps = data.count
        )
    }

    override val sourceInfo: SyncSource
        get() = createTranslator()

    val sourceType: String
        get() = "step"

    /**
     * Returns a new StepCountMapper on each call, and sourceInfo reads through it.
     */
    override fun createTranslator(): HealthDataMapper = StepCountMapper()
}
