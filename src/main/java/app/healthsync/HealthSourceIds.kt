package app.healthsync

/**
 * Names under which the Health Connect weight upload keeps its progress in SyncPrefs, like the
 * names of SyncConfig for the other data types.
 */
object HealthSourceIds {
    /** The weight upload's source id (its last synced time). */
    const val uuidPrefix = "healthconnect_weight"

    /** The weight upload's timestamp key. */
    const val idPrefix = "healthconnect_weight_timestamp"
}
