/*
 * Connects the app to a health data platform through HealthSyncFacade and remembers which
 * permissions the last authorization granted. authorize asks for every data type from SyvoZaSync
 * with background sync at the AppSettings interval. On success it tells the caller whether this is
 * a first grant and whether anything was granted, then stores the map. On failure it shows an
 * error dialog and calls onError. disconnect stops sync and clears the map, so the next grant
 * counts as first again. handleException and showErrorDialog turn HealthSdkException error types
 * into a toast or a dialog message.
 */
package health.permission

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.core.AppSettings
import app.error3.ErrorType2
import app.error3.HealthSdkException
import app.resources.ResourceIdsPrimary
import app.syvoza.HealthSyncFacade
import app.syvoza.SyvoZaSync
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.ToastUtils
import healthsync.ConnectionStatus2
import java.util.concurrent.TimeUnit

class HealthPermissionManager2 : ConnectionStatus2 {

    // Permissions reported by the last successful authorization; cleared when none is granted
    var grantedPermissions: Map<*, Boolean> = mapOf<Any?, Boolean>()

    override val lastSyncTimestamp: Long
        get() = HealthSyncFacade.getSyncInterval()

    override fun connect(onSuccess: () -> Unit, onError: (Any?) -> Unit) {
        HealthSyncFacade.createSyncRequest(onSuccess, onError)
    }

    /**
     * Only a HealthSdkException whose errorType is an ErrorType2 produces a toast; any other
     * throwable is ignored without feedback.
     */
    override fun handleException(exception: Throwable) {
        if (exception is HealthSdkException) {
            val errorType = exception.errorType
            if (errorType is ErrorType2) {
                when (errorType) {
                    ErrorType2.SYNC_IS_ALREADY_IN_PROGRESS -> ToastUtils.showToastOnMainThread(
                        ResourceIdsPrimary.health_sync_in_progress
                    )
                    else -> ToastUtils.showToastOnMainThread(ResourceIdsPrimary.health_error_generic)
                }
            }
        }
    }

    fun authorize(
        activity: Activity,
        onSuccess: (Boolean, Boolean) -> Unit,
        onError: () -> Unit
    ) {
        val permissions = SyvoZaSync.getAllDataTypes
        val syncInterval = AppSettings.getSyncInterval()
        // The interval from AppSettings is passed in minutes; a value of 15 means sync every 15
        // minutes.
        HealthSyncFacade.enableBackgroundSync(permissions, syncInterval, TimeUnit.MINUTES, {
            val hasAnyPermissions = anyGranted(it)
            // First argument tells whether permissions were granted for the first time
            onSuccess(grantedPermissions.isEmpty() && hasAnyPermissions, hasAnyPermissions)
            grantedPermissions = if (hasAnyPermissions) it else mapOf()
        }, {
            showErrorDialog(activity, it)
            // onError is called even when no dialog could be shown.
            onError()
        })
    }

    override fun disconnect() {
        HealthSyncFacade.stopSync()
        grantedPermissions = mapOf<Any?, Boolean>()
    }

    override val isConnected: Boolean
        get() = HealthSyncFacade.isSyncEnabled()

    /**
     * An empty map or one with only false values returns false.
     */
    private fun anyGranted(permissionsGranted: Map<*, Boolean>): Boolean {
        return permissionsGranted.containsValue(true)
    }

    private fun showErrorDialog(
        activity: Activity,
        exception: HealthSdkException
    ) {
        // The specific message is chosen only when isSuccess() returns true; otherwise the generic
        // error text is used.
        val resMessageId = if (exception.isSuccess()) when (exception.errorType) {
            ErrorType2.NOT_INSTALLED -> ResourceIdsPrimary.health_error_not_installed
            ErrorType2.OLD_VERSION -> ResourceIdsPrimary.health_error_old_version
            ErrorType2.DISABLED -> ResourceIdsPrimary.health_error_disabled
            ErrorType2.USER_AGREEMENT_NEEDED -> ResourceIdsPrimary.health_error_user_agreement_needed
            ErrorType2.USER_PASSWORD_NEEDED -> ResourceIdsPrimary.health_error_user_password_needed
            ErrorType2.TIMEOUT -> ResourceIdsPrimary.health_error_timeout
            ErrorType2.CONNECTION_ERROR -> ResourceIdsPrimary.health_error_connection
            ErrorType2.OLD_VERSION_SDK -> ResourceIdsPrimary.health_error_old_sdk_version
            ErrorType2.OLD_VERSION_PLATFORM -> ResourceIdsPrimary.health_error_old_platform_version
            ErrorType2.PLATFORM_SIGNATURE_FAILURE -> ResourceIdsPrimary.health_error_platform_signature
            else -> ResourceIdsPrimary.health_error_other
        } else ResourceIdsPrimary.health_error_generic

        // Non-FragmentActivity callers get no dialog and no resolve step.
        if (activity is FragmentActivity) {
            DialogHelper.getInstance().showOkCancelDialog(
                activity,
                activity.getString(ResourceIdsPrimary.health_error_title),
                activity.getString(resMessageId)
            ) { _, _ -> onErrorDialogClick(exception, activity) }
        }
    }

    private fun onErrorDialogClick(
        exception: HealthSdkException,
        activity: Activity,
    ) = if (exception.isSuccess()) {
        // resolve is attempted only under the same isSuccess() condition that chose a specific
        // message; otherwise the click does nothing.
        exception.resolve(activity)
    } else {
    }


}
