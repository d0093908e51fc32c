/*
 * Turns binned heart-rate rows into "heart" samples with a start and end time, for upload by the
 * shared sample export.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyncKeys
import com.fenveria.connections.syvoza.model.samsung.BaseShealthModel
import com.fenveria.connections.syvoza.model.samsung.SHeartRateBinningData
import com.fenveria.network.model.HeartRateSampleNetwork
import com.fenveria.network.model.SampleNetwork
import health.mappers.HealthDataMapper
import health.mappers.HeartRateBinningMapper
import java.util.Date

@Suppress("unchecked_cast")
class BinningHeartRateSync : BaseSampleSync() {

    override val sourceId get() = SyncKeys.binningHeartRateKey()

    override val sourceInfo get() = createTranslator()

    /**
     * The originId is the row's uuid with the prefix added; it is stripped again when the synced
     * ids are saved.
     */
    fun toBinningSample(data: SHeartRateBinningData): SampleNetwork = HeartRateSampleNetwork(
            operation = "upsert",
            type = sourceType,
            originId = data.uuid.addSyvoZaPrefix(),
            source = sourceName,
            time = Date(data.startTime),
            endTime = Date(data.endTime),
            heartRate = data.heartRate.toInt()
    )

    override fun toSampleNetwork(model: BaseShealthModel) = toBinningSample(model as SHeartRateBinningData)

    val sourceType: String
        get() = "heart"

    /**
     * This mapper also supplies sourceInfo and the start-time key for the first-sync filter.
     */
    override fun createTranslator(): HealthDataMapper = HeartRateBinningMapper()
}
