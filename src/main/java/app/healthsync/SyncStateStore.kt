package app.healthsync

import app.prefs.PreferenceStore

/** The Health Connect connection state, as the sync operations reach it. */
object SyncStateStore {
    val preferences: PreferenceStore
        get() = SyncPrefs
}
