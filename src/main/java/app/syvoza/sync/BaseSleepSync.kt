package app.syvoza.sync

import app.syvoza.SyncKeys

/**
 * Samsung Health sleep stage rows uploaded as sleep samples, one sample per stage row. The stage
 * syncs share one stored cursor: each export reads it when its flow is built, so stage syncs that
 * run side by side start from the same time.
 */
abstract class BaseSleepSync : BaseSampleSync() {

    override val sourceId: String
        get() = SyncKeys.sleepStageKey()

    /** The sample type sent with every sleep sample. */
    open fun getSampleType(): String = "sleep"

    val sourceType: String
        get() = getSampleType()
}
