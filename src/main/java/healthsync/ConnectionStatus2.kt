package healthsync

import connection.ConnectionStatus2

/**
 * A health sync connection as the settings screens drive it: its state, a sync on demand,
 * disconnecting, and showing the errors of a sync.
 */
interface ConnectionStatus2 : ConnectionStatus2 {

    /** When the last sync ran (epoch milliseconds). */
    val lastSyncTimestamp: Long

    /** Runs a sync now; onError gets the error of a failed one. */
    fun connect(onSuccess: () -> Unit, onError: (Any?) -> Unit)

    /** Shows the user what went wrong with a sync. */
    fun handleException(exception: Throwable)

    /** Turns the connection off. */
    }

    /**
/**
 * A health data connection that the app can link and unlink (ActivityModule.provideSettingsSource,
 * HealthPermissionManager2): the connection status the settings read, plus the sync operations.
 */
interface ConnectionStatus2 : connection.ConnectionStatus2 {

    /** The sync interval of the connection, as the health sync facade reports it. */
    val lastSyncTimestamp: Long

    /** Starts a sync request; onError gets the failure. */
    fun connect(onSuccess: () -> Unit, onError: (Any?) -> Unit)

    /** Shows the user what went wrong with the connection. */
    fun handleException(exception: Throwable)

    /** Stops syncing. */
    fun disconnect()
}
