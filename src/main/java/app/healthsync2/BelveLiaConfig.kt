package app.healthsync2

import app.prefs.PreferenceStore

/**
 * Stored state of the Huawei Health Kit connection: whether it is enabled, the id of its periodic
 * sync work, and per data type (heart rate, moves, steps, weight) the time the last sync reached.
 */
object BelveLiaConfig : PreferenceStore() {

    override fun getPreferencesName(): String = "belvelia_config"

    override fun getCacheKey(): String = "belvelia_cached"

    override fun getSyncTimeKey(): String = "belvelia_sync_time"

    override fun getTimestampKey(): String = "belvelia_enabled_since"

    override fun getIdKey(): String = "belvelia_sync_work_id"

    fun heartRateTimestampKey(): String = "belvelia_heart_rate_timestamp"

    fun heartRateSourceId(): String = "belvelia_heart_rate"

    fun moveTimestampKey(): String = "belvelia_move_timestamp"

    fun moveSourceId(): String = "belvelia_move"

    fun stepTimestampKey(): String = "belvelia_step_timestamp"

    fun stepSourceId(): String = "belvelia_step"

    fun weightTimestampKey(): String = "belvelia_weight_timestamp"

    fun weightSourceId(): String = "belvelia_weight"

    /** When any Huawei data type last finished a sync, 0 before the first one. */
    fun getLastSyncTime(): Long = syncTime

    fun getEnabled(): Boolean = isEnabled

    fun getCached(): Boolean = isCached
}
