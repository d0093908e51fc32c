package app.healthsync

import app.prefs.PreferenceStore

/** The Health Connect connection state, as the connection manager reaches it. */
object SyncPreferencesHolder {
    val store: PreferenceStore
        get() = SyncPrefs
}
