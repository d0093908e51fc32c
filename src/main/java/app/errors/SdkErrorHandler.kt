/*
 * Implements SdkConnection by forwarding connection calls to HealthConnectSync and turning sync
 * errors into string-resource messages. It keeps no state of its own; sync state lives behind
 * HealthConnectSync. Every message goes through showMessage or showActionMessage, which use a
 * snackbar on the anchor view when there is one and a toast otherwise. Only the update-required
 * path adds an action, which opens a help link and falls back to a second URL if that launch
 * throws.
 */
package app.errors

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.RemoteException
import android.view.View
import app.error.SdkErrorException
import app.error.SyncError
import app.healthsync.HealthConnectSync
import app.integration.SdkConnection
import com.ralnoto.tracker.legacy.utils.SnackbarHelper
import com.ralnoto.tracker.legacy.utils.ToastUtils
import email.BrowserUtils
import java.util.concurrent.TimeUnit

class SdkErrorHandler : SdkConnection {

    override val lastSyncTime: Long
        get() = HealthConnectSync.getSyncInterval()

    /**
     * Callbacks go straight to observeSyncStatus, which decides when and how often they fire.
     */
    override fun connect(onSuccess: () -> Unit, onError: (Any) -> Unit) {
        HealthConnectSync.observeSyncStatus(
            onSuccess, onError
        )
    }

    override fun disconnect() {
        HealthConnectSync.stopBackgroundSync()
    }

    override val isConnected: Boolean
        get() = HealthConnectSync.isSyncEnabled()

    override fun connectWithRetry(
        context: Context,
        anchor: View?,
        onSuccess: (Any) -> Unit,
        onError: (Any) -> Unit,
    ) {
        // The sync period comes from an integer resource read as minutes; the lambdas adapt the
        // typed Intent and Throwable results to the interface's Any callbacks.
        HealthConnectSync.enableBackgroundSync(
            context,
            context.resources.getInteger(R.integer.config_health_connect_sync_interval_minutes)
                .toLong(),
            TimeUnit.MINUTES,
            onSuccess = { intent: Intent ->
                onSuccess(intent)
            },
            onError = { error: Throwable ->
                onError(error)
            }
        )
    }

    override fun showError(context: Context, anchor: View?, exception: Throwable) {
        // SdkErrorException picks a message by errorType, with unlisted types giving the unknown
        // message; RemoteException shares the unavailable message with SDK_UNAVAILABLE, and any
        // other throwable is shown as unknown.
        showMessage(
            anchor,
            if (exception is SdkErrorException) {
                when (exception.errorType) {
                    SyncError.SYNC_IS_ALREADY_IN_PROGRESS -> R.string.h_c_sdk_error_already_progressing
                    SyncError.SDK_UNAVAILABLE -> R.string.h_c_sdk_error_health_connect_unavailable
                    SyncError.NETWORK -> R.string.h_c_sdk_network
                    SyncError.PERMISSION -> R.string.h_c_sdk_error_permissions_denied
                    SyncError.ALL_PERMISSIONS_DENIED -> R.string.h_c_sdk_error_permissions_all_denied
                    SyncError.QUOTA_VIOLATION -> R.string.integrations_error_unable_to_read_data_exceeded_quota_limit
                    else -> R.string.h_c_sdk_error_unknown
                }
            } else if (exception is RemoteException) {
                R.string.h_c_sdk_error_health_connect_unavailable
            } else {
                R.string.h_c_sdk_error_unknown
            }
        )
    }

    override fun showErrorWithListener(
        context: Context,
        anchor: View?,
        exception: Throwable,
        listener: View.OnClickListener?
    ) {
        // Only SDK_UNAVAILABLE and the provider-update case get their own handling; every other
        // error, SDK or not, shows the general message.
        if (exception is SdkErrorException) {
            when (exception.errorType) {
                SyncError.SDK_UNAVAILABLE -> {
                    showMessage(anchor, R.string.h_c_sdk_error_health_connect_unavailable)
                }

                SyncError.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> {
                    showUpdateError(context, anchor, listener)
                }

                else -> {
                    showMessage(anchor, R.string.h_c_sdk_error_general)
                }
            }
        } else {
            showMessage(anchor, R.string.h_c_sdk_error_general)
        }
    }

    private fun showUpdateError(
        context: Context,
        anchor: View?,
        listener: View.OnClickListener?
    ) {
        // From API 34 (UPSIDE_DOWN_CAKE) the reboot message has no action, so listener is never
        // called; below it an update action is offered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            showMessage(anchor, R.string.h_c_sdk_error_provider_update_reboot_required)
        } else {
            showActionMessage(
                anchor,
                R.string.h_c_sdk_error_provider_update_required,
                R.string.update_now
            ) {
                // Runs only when the action is tapped: help link first, then the caller's
                // listener. With a null anchor the toast has no action, so neither runs.
                openHelpLink(context)
                listener?.onClick(anchor)
            }
        }
    }

    private fun openHelpLink(context: Context) {
        // The help URI carries the app id and a target url as query parameters.
        val uri = Uri.parse(context.getString(R.string.h_c_sdk_security_help_link))
            .buildUpon()
            .appendQueryParameter("id", context.getString(R.string.hc_libs_app_id))
            .appendQueryParameter("url", context.getString(R.string.h_c_sdk_security_help_link_url))
            .build()

        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
        }
        // Any exception from startActivity, such as no activity matching the intent, switches to
        // BrowserUtils with the first-party update URI carrying only the id.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            BrowserUtils.openUrl(
                context,
                Uri.parse(context.getString(R.string.first_party_update_uri))
                    .buildUpon()
                    .appendQueryParameter("id", context.getString(R.string.hc_libs_app_id))
                    .build().toString()
            )
        }
    }

    private fun showActionMessage(
        anchor: View?,
        message: Int,
        action: Int,
        listener: View.OnClickListener?
    ) {
        anchor?.let {
            SnackbarHelper.showSnackbarWithAction(
                it,
                message,
                action,
                listener
            )
        } ?: run {
            ToastUtils.showToastOnMainThread(message)
        }
    }

    private fun showMessage(anchor: View?, message: Int) {
        anchor?.let {
            SnackbarHelper.showSnackbar(it, message)
        } ?: run {
            ToastUtils.showToastOnMainThread(message)
        }
    }
}
