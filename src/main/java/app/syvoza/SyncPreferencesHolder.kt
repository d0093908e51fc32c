package app.syvoza

/**
 * The Samsung Health sync state as the sync manager and the facade read it: whether the
 * connection is on, whether a sync is running right now (kept in memory only, so a process that
 * died mid-sync never leaves a sync marked as running) and when the last sync ran.
 */
object SyncPreferencesHolder {

    val isConnected: Boolean
        get() = SyncKeys.isEnabled

    var isSyncing: Boolean
        get() = SyncKeys.isCached
        set(value) = SyncKeys.setCached(value)

    val isSyncInProgress: Boolean
        get() = isSyncing

    /** When the last sync ran (epoch milliseconds), 0 before the first one. */
    fun getSyncInterval(): Long = SyncKeys.syncTime
}
