package app.syvoza

import app.prefs.PreferenceStore

/**
 * Stored state of the Samsung Health connection: whether it is enabled, the id of its periodic
 * sync work, and per data type the keys under which the sync keeps how far it has come
 * (epoch milliseconds) and the uuids it has already uploaded.
 */
object SyncKeys : PreferenceStore() {

    /** The store itself; callers that manage the connection state read it under this name. */
    val preferenceStore: PreferenceStore
        get() = this

    override fun getPreferencesName(): String = "syvoza_config"

    override fun getCacheKey(): String = "syvoza_cached"

    override fun getSyncTimeKey(): String = "syvoza_sync_time"

    override fun getTimestampKey(): String = "syvoza_enabled_since"

    override fun getIdKey(): String = "syvoza_sync_work_id"

    /** Adds the given uuids to the set stored under key. */
    fun saveSyncedIds(key: String, ids: List<String>) = addAllToStringSet(key, ids)

    /** How far the sync stored under key has come, 0 before its first run. */
    fun loadSyncTime(key: String): Long = getLong(key)

    fun saveSyncTime(time: Long, key: String) = setLongAndSyncTime(time, key)

    fun binningHeartRateKey(): String = "syvoza_binning_heart_rate"

    fun liveHeartRateKey(): String = "syvoza_live_heart_rate"

    fun locationKey(): String = "syvoza_location"

    fun heartRateKey(): String = "syvoza_heart_rate"

    fun heartRateTimestampKey(): String = "syvoza_heart_rate_timestamp"

    fun bodyKey(): String = "syvoza_body"

    fun bodyTimestampKey(): String = "syvoza_body_timestamp"

    fun getBloodPressureSourceIdKey(): String = "syvoza_blood_pressure"

    fun getBloodPressureTimestampKey(): String = "syvoza_blood_pressure_timestamp"

    fun getSleepSourceIdKey(): String = "syvoza_sleep"

    fun getSleepTimestampKey(): String = "syvoza_sleep_timestamp"

    fun sleepStageKey(): String = "syvoza_sleep_stage"

    const val exerciseSourceId = "syvoza_exercise"
    const val exerciseTimestampKey = "syvoza_exercise_timestamp"
    const val stepSourceId = "syvoza_step"
    const val weightSourceId = "syvoza_weight"
    const val weightTimestampKey = "syvoza_weight_timestamp"
    const val hdlcSourceId = "syvoza_hdlc"
    const val hdlcTimestampKey = "syvoza_hdlc_timestamp"
    const val ldlcSourceId = "syvoza_ldlc"
    const val ldlcTimestampKey = "syvoza_ldlc_timestamp"
    const val triglycerideSourceId = "syvoza_triglyceride"
    const val triglycerideTimestampKey = "syvoza_triglyceride_timestamp"
    const val hba1cSourceId = "syvoza_hba1c"
    const val hba1cTimestampKey = "syvoza_hba1c_timestamp"
    const val albuminSourceId = "syvoza_albumin"
    const val albuminTimestampKey = "syvoza_albumin_timestamp"
    const val glucoseSourceId = "syvoza_glucose"
    const val glucoseTimestampKey = "syvoza_glucose_timestamp"
}
