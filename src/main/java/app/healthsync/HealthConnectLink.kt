/*
 * Adapts one object to two interfaces: the connection screens' HealthConnectConnection and the
 * sync jobs' HealthConnectConnector. Both forward to HealthConnectSync. Connecting turns on an
 * hourly background sync, and requestSync and sync both observe the sync status; they differ only
 * in their callback types. Errors reach the user as a toast, or as a dialog on a FragmentActivity.
 */
package app.healthsync

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.healthconnect.HealthConnectConnector
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.ToastUtils
import healthconnect.HealthConnectConnection
import java.util.concurrent.TimeUnit

/**
 * The app's Health Connect link (HealthConnectSync, over the Health Connect client) as the
 * connection screens (HealthConnectConnection) and the sync jobs (HealthConnectConnector) see it.
 */
class HealthConnectLink : HealthConnectConnection, HealthConnectConnector {

    override fun isConnected(): Boolean = HealthConnectSync.isSyncEnabled()

    override fun connect(activity: Activity, anchor: View, onPermissionIntent: Function1<Any, *>, onError: Function1<Any, *>) {
        // The period is BACKGROUND_SYNC_HOURS in TimeUnit.HOURS, that is one hour; each lambda
        // passes its argument straight to the caller's callback.
        HealthConnectSync.enableBackgroundSync(
            activity,
            BACKGROUND_SYNC_HOURS,
            TimeUnit.HOURS,
            { intent -> onPermissionIntent.invoke(intent) },
            { error -> onError.invoke(error) }
        )
    }

    override fun disconnect() {
        HealthConnectSync.stopBackgroundSync()
    }

    override fun requestSync(onSuccess: Function0<*>, onError: Function1<Any, *>) {
        HealthConnectSync.observeSyncStatus({ onSuccess.invoke() }, { error -> onError.invoke(error) })
    }

    override fun sync(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        // Makes the same call as requestSync, but passes the Kotlin function types directly.
        HealthConnectSync.observeSyncStatus(onSuccess, onError)
    }

    override fun showError(activity: Activity, anchor: View, error: Throwable) {
        // An exception without a message falls back to its toString, so the toast always has text.
        ToastUtils.makeToast(activity, error.message ?: error.toString())
    }

    override fun showErrorDialog(activity: Activity, anchor: View, error: Throwable, onRetry: View.OnClickListener?) {
        val message = error.message ?: error.toString()
        // Only a FragmentActivity gets the dialog; any other activity gets a toast, so onRetry
        // never runs there.
        if (activity is FragmentActivity) {
            DialogHelper.getInstance().showSimpleDialog(activity, message) { _, _ -> onRetry?.onClick(anchor) }
        } else {
            ToastUtils.makeToast(activity, message)
        }
    }

    companion object {
        /** How often the background sync runs once Health Connect is connected. */
        const val BACKGROUND_SYNC_HOURS = 1L
    }
}
