package app.integration

import android.content.Context
import android.view.View

/**
 * A connection to a device health SDK (e.g. Health Connect) whose data the app syncs in the
 * background: its state, connecting and disconnecting, and showing its errors to the user.
 */
interface SdkConnection {
    /** The interval of the background sync. */
    val lastSyncTime: Long

    /** Whether background sync is on. */
    val isConnected: Boolean

    /** Follows the sync status: onSuccess after each sync, onError with the error of a failed one. */
    fun connect(onSuccess: () -> Unit, onError: (Any) -> Unit)

    /** Turns background sync off. */
    fun disconnect()

    /**
     * Turns background sync on; onSuccess gets the intent of the permission dialog to show, onError
     * the error that stopped it.
     */
    fun connectWithRetry(context: Context, anchor: View?, onSuccess: (Any) -> Unit, onError: (Any) -> Unit)

    /** Shows the message of a sync error on the anchor (or as a toast without one). */
    fun showError(context: Context, anchor: View?, exception: Throwable)

    /** As showError; where the error offers an action, listener runs after it. */
    fun showErrorWithListener(context: Context, anchor: View?, exception: Throwable, listener: View.OnClickListener?)
}
