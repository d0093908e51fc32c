package app.syvoza

import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey

/**
 * The Samsung Health permissions a sync asks about: every key the app requests, and the data type
 * that each Samsung Health data type name stands for.
 */
object SyvoZaPermissions {

    val allDataTypes: Set<PermissionKey>
        get() = SyvoZaSync.getRequiredPermissions

    val requiredPermissions: Map<String, SyvoZaSync.HealthDataType>
        get() = SyvoZaSync.keyToDataType
}
