/*
 * Implements the BluetoothStatus contract by handing each call to the HealthSync helpers or to a
 * second authorization helper, and keeps no state of its own. The connection flag and last-sync
 * time are read from HealthSync on every access. Errors become toasts only when they are an
 * ApiErrorException carrying a SyncError. Caller callbacks pass through unchanged, except in
 * connectWithTimeout, where they are wrapped in new lambdas.
 */
package app.auth2

import android.app.Activity
import android.content.Intent
import app.core.AppSettings
import app.error2.ApiErrorException
import app.error.SyncError
import app.gateway.BluetoothStatus
import app.healthsync2.HealthSync
import app.healthsync2.HuaweiHealthAuth
import app.resources.ResourceIdsPrimary
import com.ralnoto.tracker.legacy.utils.ToastUtils
import java.util.concurrent.TimeUnit

class AuthGateway : BluetoothStatus {

    /**
     * True when HealthSync reports sync as enabled, re-read on each access rather than cached.
     */
    override val isConnected: Boolean
        get() = HealthSync.isEnabled()

    override val timeMillis: Long
        get() = HealthSync.getLastSyncTime()

    /**
     * Throwables that are not ApiErrorException are dropped without any message.
     */
    override fun handleError(exception: Throwable) {

        if (exception is ApiErrorException) {
            val errorType = exception.errorType
            // Only sync errors show a toast; other error types are ignored
            if (errorType is SyncError) {
                when (errorType) {
                    // An in-progress sync gets its own message, and every other SyncError value
                    // falls to the generic failure toast.
                    SyncError.SYNC_IS_ALREADY_IN_PROGRESS -> ToastUtils.showToastOnMainThread(
                        ResourceIdsPrimary.syncAlreadyInProgress)
                    else -> ToastUtils.showToastOnMainThread(ResourceIdsPrimary.syncFailed)
                }
            }
        }
    }

    override fun connect(
        onSuccess: () -> Unit,
        onError: (Any?) -> Unit,
        requestSignIn: (Intent) -> Unit,
        requestHealthAuth: () -> Unit,
    ) {
        HealthSync.createPermissionFlow(
            onSuccess,
            onError,
            requestSignIn,
            requestHealthAuth)
    }

    override fun disconnect() {
        // The callback passed is empty, so no completion is reported back through this method.
        HealthSync.registerClearCallback {}
    }

    override fun checkAvailability(onSuccess: () -> Unit, onError: () -> Unit) {
        HuaweiHealthAuth.requestHealthAuthorization(
            onSuccess,
            onError
        )
    }

    override fun requestAuthorization(
        requestPermission: (Any?) -> Unit,
        onError: () -> Unit
    ) {
        HealthSync.requestPermissions(
            requestPermission,
            onError
        )
    }

    override fun handleActivityResult(
        intent: Intent?,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        requestHealthAuth: () -> Unit
    ) {
        HuaweiHealthAuth.handleSignInResult(
            intent,
            onSuccess,
            onError,
            requestHealthAuth
        )
    }

    override fun connectWithTimeout(
        activity: Activity,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        requestSignIn: (Intent) -> Unit,
        requestHealthAuth: () -> Unit
    ) {
        // The timeout setting is read in minutes, so a value of 5 allows five minutes. Sign-in
        // values are cast to Intent, and a non-Intent makes the cast throw ClassCastException.
        HealthSync.startBackgroundSync(
            AppSettings.getSyncTimeout(),
            TimeUnit.MINUTES,
            onSuccess = { onSuccess() },
            onError = { onError() },
            requestSignIn = { requestSignIn(it as Intent) },
            requestHealthAuth = { requestHealthAuth() }
        )
    }

}
