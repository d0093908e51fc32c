/*
 * Forwards calls to HuaweiHealthAuth to start background sync, sign out, request permissions and
 * report connection state, and reads the last sync time from BelveLiaConfig. When the object is
 * first initialised while auth is already connected, it registers a connection holder that exposes
 * ClearListener. It registers another such holder after each successful background-sync start, so
 * a later session success can sign Huawei Health out.
 */
package app.healthsync2

import android.content.Intent
import app.connection.ConnectionRegistry
import app.rx.DisposableHolder
import java.util.concurrent.TimeUnit

object HealthSync {

    init {
        if (isEnabled()) {
            ConnectionRegistry.register(object : ConnectionRegistry.ConnectionHolder {
                override val connectionInfo get() = ClearListener
            })
        }
    }

    fun startBackgroundSync(interval: Long, backgroundSyncTimeUnit: TimeUnit, onSuccess: () -> Unit, onError: () -> Unit, requestSignIn: (Any) -> Unit, requestHealthAuth: () -> Unit) {
        HuaweiHealthAuth.startBackgroundSync(interval, backgroundSyncTimeUnit, {
            // Registration happens only after the background start reports success, and it happens
            // before the caller's onSuccess runs.
            ConnectionRegistry.register(object : ConnectionRegistry.ConnectionHolder {
                override val connectionInfo get() = ClearListener
            })
            onSuccess.invoke()
        }, onError, requestSignIn, requestHealthAuth)
    }

    fun registerClearCallback(callback: (() -> Unit)?) {
        // Signs out through HuaweiHealthAuth and hands callback to it; callback may be null.
        HuaweiHealthAuth.signOut(callback)
    }

    fun isEnabled(): Boolean {
        return HuaweiHealthAuth.isConnected
    }

    fun getLastSyncTime(): Long {
        return BelveLiaConfig.getLastSyncTime()
    }

    fun requestPermissions(requestPermission: (Any) -> Unit, onError: () -> Unit) {
        HuaweiHealthAuth.renewAuthorization(requestPermission, onError)
    }

    fun createPermissionFlow(
            onSuccess: () -> Unit,
            onError: (Exception) -> Unit,
            onResult: ((Intent) -> Unit)?,
            onDone: (() -> Unit)?
    ): DisposableHolder {
        // Each call creates a new HuaweiHealthSync, and the flow is controlled through the
        // returned DisposableHolder.
        return HuaweiHealthSync().syncWithCallbacks(onSuccess, onError, onResult, onDone)
    }

}
