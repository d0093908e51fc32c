package app.gateway

import android.app.Activity
import android.content.Intent

/**
 * A health data connection of the device (Huawei Health through HMS): whether it is connected and
 * when it last synced, and the steps of connecting it, asking for its permissions and syncing.
 */
interface BluetoothStatus : bluetooth.BluetoothStatus {

    /** Whether the connection is switched on. */
    override val isConnected: Boolean

    /** When the last sync finished, in milliseconds since the epoch. */
    val timeMillis: Long

    /** Tells the user about a failed sync. */
    fun handleError(exception: Throwable)

    /** Connects: signs in, then asks for the health permissions. */
    fun connect(
        onSuccess: () -> Unit,
        onError: (Any?) -> Unit,
        requestSignIn: (Intent) -> Unit,
        requestHealthAuth: () -> Unit,
    )

    /** Switches the connection off. */
    fun disconnect()

    /** Checks whether the health service can be used on this device. */
    fun checkAvailability(onSuccess: () -> Unit, onError: () -> Unit)

    /** Asks for the health permissions. */
    fun requestAuthorization(requestPermission: (Any?) -> Unit, onError: () -> Unit)

    /** Takes the result of the sign-in screen. */
    fun handleActivityResult(
        intent: Intent?,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        requestHealthAuth: () -> Unit
    )

    /** Syncs in the background, giving up after the configured time. */
    fun connectWithTimeout(
        activity: Activity,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        requestSignIn: (Intent) -> Unit,
        requestHealthAuth: () -> Unit
    )
}
