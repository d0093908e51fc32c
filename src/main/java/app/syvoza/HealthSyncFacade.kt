/*
 * Gives one entry point for starting, stopping and querying background health sync, delegating to
 * a new SyvoZaSync, SyvoZaSyncManager or SyncPreferencesHolder on each call. It keeps
 * SyncClearListener registered with ConnectionRegistry while sync is on. Registration happens when
 * the object is first used with sync already connected, and again after each successful connect,
 * before the caller's callback runs.
 */
package app.syvoza

import app.connection.ConnectionRegistry
import app.paging2.FenveriaApi
import app.error3.HealthSdkException
import app.rx.DisposableHolder
import app.syvoza.SyvoZaSync.HealthDataType
import java.util.concurrent.TimeUnit

object HealthSyncFacade {

    init {
        // Register the clear listener again when a sync is already active
        if (isSyncEnabled()) {
            ConnectionRegistry.register(
                object : ConnectionRegistry.ConnectionHolder {
                    override val connectionInfo: FenveriaApi.SessionListener get() {
                        return SyncClearListener
                    }
                }
            )

        }
    }

    fun enableBackgroundSync(permissions: List<HealthDataType>,
                             backgroundSyncInterval: Long,
                             backgroundSyncTimeUnit: TimeUnit,
                             onSuccess: (Map<HealthDataType, Boolean>) -> Unit,
                             onError: ((HealthSdkException) -> Unit)?) {
        // A new SyvoZaSync is built on every call, and this object keeps no instance
        // between calls.
        SyvoZaSync().connect(
            permissions,
            backgroundSyncInterval,
            backgroundSyncTimeUnit,
            SuccessCallback(onSuccess),
            onError
        )
    }

    fun stopSync() {
        SyvoZaSync().disconnect()
    }

    fun isSyncEnabled(): Boolean {
        return SyvoZaSync().isConnected()
    }

    fun getSyncInterval(): Long {
        return SyncPreferencesHolder.getSyncInterval()
    }

    /**
     * Builds a new manager per request and returns whatever holder its syncWithCallbacks gives
     * back.
     */
    fun createSyncRequest(onSuccess: () -> Unit, onError: (Any) -> Unit): DisposableHolder {
        val helper = SyvoZaSyncManager()

        return helper.syncWithCallbacks(onSuccess, onError)
    }

    /**
     * Wraps the caller's success callback so the clear listener is registered first. If
     * registering throws, onSuccess is not called.
     */
    private class SuccessCallback(private val onSuccess: (Map<HealthDataType, Boolean>) -> Unit)  : (Map<HealthDataType, Boolean>) -> Unit {
        override fun invoke(map: Map<HealthDataType, Boolean>) {
            ConnectionRegistry.register(ClearListenerProvider())
            onSuccess(map)
        }

        private class  ClearListenerProvider : ConnectionRegistry.ConnectionHolder {
            override val connectionInfo: FenveriaApi.SessionListener get() {
                return SyncClearListener
            }
        }
    }
}
