/*
 * Base for sleep session syncs. It maps Samsung SSleep records to SleepSampleNetwork upserts and
 * reads its timestamp and source keys from SyncKeys. Subclasses choose the sleep state written
 * into each sample.
 */
package app.syvoza.sync

import app.keys.addSyvoZaPrefix
import app.syvoza.SyncKeys
import app.source.SyncSource
import com.fenveria.connections.syvoza.model.samsung.BaseShealthModel
import com.fenveria.connections.syvoza.model.samsung.SSleep
import com.fenveria.network.model.SampleNetwork
import com.fenveria.network.model.SleepNetwork
import com.fenveria.network.model.SleepSampleNetwork
import health.mappers.HealthDataMapper
import health.mappers.SleepMapper2
import java.util.Date

abstract class SleepSync : BaseSampleSync() {
    override val timestampKey: String get() = SyncKeys.getSleepTimestampKey()

    override val sourceId: String get() = SyncKeys.getSleepSourceIdKey()

    /**
     * Any model other than SSleep fails the cast with a ClassCastException.
     */
    override fun toSampleNetwork(sshModel: BaseShealthModel): SampleNetwork =
        toSampleNetwork(sshModel as SSleep)

    /**
     * Each access builds a new SleepMapper2.
     */
    override val sourceInfo: SyncSource get() = createTranslator()

    override val entityClass: Class<*> get() = SleepNetwork::class.java

    /**
     * The uuid is prefixed with addSyvoZaPrefix, giving origin ids in the same form as the
     * other syncs here.
     */
    fun toSampleNetwork(data: SSleep): SampleNetwork =
        SleepSampleNetwork(
            "upsert",
            getSampleType(),
            addSyvoZaPrefix(data.uuid),
            getSourceName(),
            Date(data.startTime),
            Date(data.endTime),
            getSleepType()
        )

    /**
     * Sets the state of every sample this class builds, where SleepStageSync always writes ASLEEP.
     */
    abstract fun getSleepType(): String

    /**
     * Open, so subclasses can change the sample type they send.
     */
    open fun getSampleType(): String = "sleep"

    override fun createTranslator(): HealthDataMapper = SleepMapper2()
}
