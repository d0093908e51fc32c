package app.healthsync

/**
 * Names under which the Health Connect synchronizers keep their progress in SyncPrefs: each data
 * type has a source id (its last synced time) and a timestamp key.
 */
object SyncConfig {
    const val bloodGlucoseRemoteName = "healthconnect_blood_glucose"
    const val bloodGlucoseRemoteKey = "healthconnect_blood_glucose_timestamp"
    const val bloodPressureRemoteName = "healthconnect_blood_pressure"
    const val bloodPressureRemoteKey = "healthconnect_blood_pressure_timestamp"
    const val heartRateRemoteKey = "healthconnect_heart_rate"
    const val moveRemoteName = "healthconnect_move"
    const val moveRemoteKey = "healthconnect_move_timestamp"
    const val restingHeartRateRemoteName = "healthconnect_resting_heart_rate"
    const val restingHeartRateRemoteKey = "healthconnect_resting_heart_rate_timestamp"
    const val sleepRemoteKey = "healthconnect_sleep"
    const val stepsRemoteKey = "healthconnect_steps"
}
