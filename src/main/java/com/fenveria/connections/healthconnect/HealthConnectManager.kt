/*
 * Sets up and tears down Health Connect reading for the SDK. initialize checks the SDK status and
 * adds the background-read permission when its feature status allows; in that case it also
 * schedules periodic HealthConnectSyncWorker runs. It then builds the permission-request intent
 * and marks sync enabled before handing the intent to onSuccess. reset undoes this: it clears the
 * enabled and cached flags, cancels the background work by unique name and by saved id, then
 * clears the stored preferences. The client and SyncOperations are created lazily on first use,
 * and clientFactory, when set, replaces both the platform client and the platform status check.
 */
package com.fenveria.connections.healthconnect

import android.content.Context
import android.content.Intent
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.error.SdkErrorException
import app.error.SyncError
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.healthsync.SyncOperations
import app.healthsync.SyncPreferencesHolder
import app.paging2.FenveriaSdk
import app.rx.DisposableHolder
import kotlinx.coroutines.runBlocking
import java.util.UUID
import java.util.concurrent.TimeUnit

class HealthConnectManager {
    /**
     * Read once, when the manager is constructed.
     */
    private val context = FenveriaSdk.instance.context
    /**
     * clientFactory is read only on the first access, so setting it after the client exists has no
     * effect on this manager.
     */
    private val client: Lazy<HealthConnectClient> = lazy {
        clientFactory?.invoke(context) ?: HealthConnectClient.getOrCreate(context)
    }
    private val store: Lazy<SyncOperations> = lazy {
        SyncOperations()
    }

    private fun getStore(): SyncOperations {
        return store.value
    }

    /**
     * Mutates the set passed in; the return value tells initialize whether background sync should
     * be scheduled.
     */
    private fun addBackgroundReadPermission(permissions: MutableSet<String>): Boolean {
        // Feature 1: reading health data in the background; status 2: available
        val status = getHealthConnectClient().features.getFeatureStatus(1)
        if (status == 2) {
            permissions.add("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND")
            return true
        } else {
            EventDispatcher.instance.post(
                LogEvent(
                    LogLevel.ERROR,
                    "Current version of Health Connect doesn't support reading data in the background"
                )
            )
            return false
        }
    }

    private fun checkSdkStatus() {
        // With clientFactory set, the platform status is not queried and counts as available, so a
        // supplied client works where Health Connect is absent.
        when (if (clientFactory != null) HealthConnectClient.SDK_AVAILABLE else HealthConnectClient.getSdkStatus(context)) {
            HealthConnectClient.SDK_UNAVAILABLE -> throw SdkErrorException(SyncError.SDK_UNAVAILABLE)
            HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> throw SdkErrorException(
                SyncError.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED
            )

            // Available is the only status that returns normally; any status not listed here
            // throws UNKNOWN.
            HealthConnectClient.SDK_AVAILABLE -> {}
            else -> throw SdkErrorException(SyncError.UNKNOWN)
        }
    }

    private fun scheduleBackgroundSync(backgroundSyncInterval: Long, timeUnit: TimeUnit) {
        // A zero or negative interval only logs: nothing is enqueued and no work id is saved.
        if (backgroundSyncInterval <= 0) {
            EventDispatcher.instance.post(
                LogEvent(
                    LogLevel.ERROR,
                    "Wrong backgroundSyncInterval value: $backgroundSyncInterval. Cannot start background synchronization"
                )
            )
            return
        }

        EventDispatcher.instance.post(
            LogEvent(
                LogLevel.LOG,
                "Scheduling Health Connect background sync: $backgroundSyncInterval $timeUnit"
            )
        )

        val constraints = Constraints.Builder()
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()
        val workRequest =
            PeriodicWorkRequest.Builder(
                HealthConnectSyncWorker::class.java,
                backgroundSyncInterval,
                timeUnit
            )
                .setConstraints(constraints)
                .build()

        // With KEEP, an already enqueued periodic work under this name stays as it is. Calling
        // initialize again therefore does not change its interval.
        WorkManager.getInstance(FenveriaSdk.instance.context).enqueueUniquePeriodicWork(
            "google_health_periodic_background_sync_name",
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
        )

        // The id is saved so cancelBackgroundSync can also cancel by id.
        SyncPreferencesHolder.store.setId(workRequest.id.toString())
    }

    private fun cancelBackgroundSync() {
        // The id must be read before the store is cleared, which is why reset calls this before
        // clear().
        val savedWorkId = SyncPreferencesHolder.store.id
        // The unique name covers the periodic work that KEEP left in place, whatever id was saved.
        WorkManager.getInstance(FenveriaSdk.instance.context)
            .cancelUniqueWork("google_health_periodic_background_sync_name")
        // Null or empty means no id was saved, so there is no id to cancel; a malformed id
        // makes UUID.fromString throw.
        if (!savedWorkId.isNullOrEmpty()) {
            WorkManager.getInstance(FenveriaSdk.instance.context)
                .cancelWorkById(UUID.fromString(savedWorkId))
        }
    }

    private fun getHealthConnectClient(): HealthConnectClient {
        return client.value
    }

    fun initialize(
        context: Context,
        backgroundSyncInterval: Long,
        backgroundSyncTimeUnit: TimeUnit,
        onSuccess: (Intent) -> Unit,
        onError: ((SdkErrorException) -> Unit)?
    ) {
        // Only checkSdkStatus runs inside runCatching. Exceptions from the permission or
        // scheduling steps in onSuccess are not caught here and reach the caller.
        runCatching {
            checkSdkStatus()
        }.onSuccess {
            val requiredReadPermissions = HealthPermissions.requiredReadPermissions.toMutableSet()
            // When the feature is unavailable, no background work is scheduled, and the intent
            // asks only for the foreground read permissions.
            if (addBackgroundReadPermission(requiredReadPermissions)) {
                scheduleBackgroundSync(backgroundSyncInterval, backgroundSyncTimeUnit)
            }

            // The contract only builds the intent; launching it and reading the user's answer are
            // left to the caller.
            val contract = PermissionController.createRequestPermissionResultContract()

            val intent = contract.createIntent(context, requiredReadPermissions)

            EventDispatcher.instance.post(
                LogEvent(
                    LogLevel.LOG,
                    "Health Connect SDK successfully initialized"
                )
            )

            // Enabled is set before any permission has been granted; hasNoPermissions reports
            // whether grants actually exist.
            SyncPreferencesHolder.store.setEnabled(true)

            onSuccess(intent)
        }.onFailure {
            EventDispatcher.instance.post(
                LogEvent(
                    LogLevel.ERROR,
                    "Health Connect SDK is not available"
                )
            )
            // With a null onError, the failure is only logged.
            onError?.invoke(it as SdkErrorException)
        }
    }

    /**
     * clear() runs last, so cancelBackgroundSync can still read the saved work id.
     */
    fun reset() {
        val store = SyncPreferencesHolder.store
        store.setEnabled(false)
        store.setCached(false)
        cancelBackgroundSync()
        store.clear()
    }

    fun hasNoPermissions(): Boolean {
        // runBlocking holds the calling thread until the client returns the granted set.
        return runBlocking {
            val grantedPermissions =
                getHealthConnectClient().permissionController.getGrantedPermissions()
            // True only when none of the required read permissions is granted. For example,
            // granted {A} and required {A, B} intersect to {A}, which is not empty, so the result
            // is false.
            return@runBlocking grantedPermissions.intersect(HealthPermissions.requiredReadPermissions)
                .isEmpty()
        }
    }

    fun getGrantedPermissions(): Set<String> {
        return runBlocking {
            getHealthConnectClient().permissionController.getGrantedPermissions()
        }
    }

    fun getClient(): HealthConnectClient {
        return getHealthConnectClient()
    }

    fun getSyncInterval() = SyncPreferencesHolder.store.syncTime

    fun isSyncEnabled() = SyncPreferencesHolder.store.isEnabled

    fun registerListener(
        onSuccess: () -> Unit,
        onError: (SdkErrorException) -> Unit
    ): DisposableHolder {
        // Every call subscribes again on the same lazily created SyncOperations and hands the
        // resulting holder to the caller.
        return getStore().subscribeSync(onSuccess, onError)
    }

    companion object {
        /**
         * Where the Health Connect client comes from when the device's Health Connect is not
         * there to give it (a host that stands in for it hands in its client); null: the platform's.
         */
        @JvmStatic
        var clientFactory: ((Context) -> HealthConnectClient)? = null
    }
}
