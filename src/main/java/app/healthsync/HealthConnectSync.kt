/*
 * Process-wide facade over one lazily created HealthConnectManager, exposing background sync
 * setup, teardown, status and a listener hook. When sync is active, a ConnectionRegistry holder
 * whose connectionInfo is SyncClearHandler is registered, so the registry can reach the handler
 * that calls stopBackgroundSync. This registration happens in two places: on first use of the
 * object if sync is already enabled, and after enableBackgroundSync succeeds.
 */
package app.healthsync

import android.content.Context
import android.content.Intent
import app.connection.ConnectionRegistry
import app.healthconnect.HealthConnectStatus
import app.rx.DisposableHolder
import com.fenveria.connections.healthconnect.HealthConnectManager
import java.util.concurrent.TimeUnit

object HealthConnectSync : HealthConnectStatus {

    /**
     * Declared above the init block so the lazy holder already exists when init calls
     * isSyncEnabled, which forces the manager to be created.
     */
    private val clientLazy = lazy { HealthConnectManager() }
    @get:JvmName("managerInstance") private val client: HealthConnectManager get() = clientLazy.value

    fun enableBackgroundSync(
        context: Context,
        syncInterval: Long,
        backgroundSyncTimeUnit: TimeUnit,
        onSuccess: (Intent) -> Unit,
        onError: ((Throwable) -> Unit)?
    ) {
        client.initialize(
            context,
            syncInterval,
            backgroundSyncTimeUnit,
            { permissionDialogIntent ->
                ConnectionRegistry.register(object : ConnectionRegistry.ConnectionHolder {
                    override val connectionInfo get() = SyncClearHandler
                })
                // The holder is registered before the caller receives the permission dialog
                // intent.
                onSuccess(permissionDialogIntent)
            },
            onError
        )
    }

    fun stopBackgroundSync() {
        client.reset()
    }

    fun getClient(): HealthConnectManager {
        return client
    }

    fun isSyncEnabled(): Boolean {
        return client.isSyncEnabled()
    }

    fun getSyncInterval(): Long {
        return client.getSyncInterval()
    }

    override fun isConnected(): Boolean = isSyncEnabled()

    override fun lastSyncTimeMillis(): Long = getSyncInterval()

    fun observeSyncStatus(
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ): DisposableHolder {
        return client.registerListener(onSuccess, onError)
    }

    init {
        if (isSyncEnabled()) {
            ConnectionRegistry.register(object : ConnectionRegistry.ConnectionHolder {
                override val connectionInfo get() = SyncClearHandler
            })
        }
    }

}
