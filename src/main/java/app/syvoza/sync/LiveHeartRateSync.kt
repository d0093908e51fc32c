/*
 * Turns live heart-rate rows read through the exercise mapper into "heart" samples with only a
 * start time.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyncKeys
import com.fenveria.connections.syvoza.model.samsung.BaseShealthModel
import com.fenveria.connections.syvoza.model.samsung.SLiveData
import com.fenveria.network.model.HeartRateSampleNetwork
import com.fenveria.network.model.SampleNetwork
import health.mappers.ExerciseMapper
import health.mappers.HealthDataMapper
import java.util.Date

@Suppress("unchecked_cast")
class LiveHeartRateSync : BaseSampleSync() {

    override val sourceId: String
        get() = SyncKeys.liveHeartRateKey()

    override val sourceInfo get() = createTranslator()

    /**
     * A null heart rate stays null, and endTime is always null, unlike the binned sync.
     */
    fun toLiveSample(data: SLiveData): SampleNetwork = HeartRateSampleNetwork(
            operation = "upsert",
            type = sourceType,
            originId = data.uuid.addSyvoZaPrefix(),
            source = sourceName,
            time = Date(data.startTime),
            endTime = null,
            heartRate = data.heartRate?.toInt()
    )

    override fun toSampleNetwork(model: BaseShealthModel) = toLiveSample(model as SLiveData)

    val sourceType: String
        get() = "heart"

    /**
     * Rows from this mapper are cast to SLiveData in toSampleNetwork, so it must yield that type.
     */
    override fun createTranslator(): HealthDataMapper = ExerciseMapper()
}
