package app.healthsync

import app.prefs.PreferenceStore

/**
 * Stored state of the Health Connect connection: whether it is enabled, the id of its periodic
 * sync work, whether a sync is running (cached flag) and per data type how far the sync has come.
 */
object SyncPrefs : PreferenceStore() {

    /** The store itself, under the name the synchronizers read it by. */
    val store: PreferenceStore
        get() = this

    override fun getPreferencesName(): String = "health_connect_config"

    override fun getCacheKey(): String = "health_connect_cached"

    override fun getSyncTimeKey(): String = "health_connect_sync_time"

    override fun getTimestampKey(): String = "health_connect_enabled_since"

    override fun getIdKey(): String = "health_connect_sync_work_id"
}
