package healthsync

/**
 * A health sync connection as the settings screens drive it: its state, a sync on demand,
 * disconnecting, and showing the errors of a sync.
 */
interface ConnectionStatus2 : connection.ConnectionStatus2 {

    /** When the last sync ran (epoch milliseconds). */
    val lastSyncTimestamp: Long

    /** Runs a sync now; onError gets the error of a failed one. */
    fun connect(onSuccess: () -> Unit, onError: (Any?) -> Unit)

    /** Shows the user what went wrong with a sync. */
    fun handleException(exception: Throwable)

    /** Turns the connection off. */
    fun disconnect()
}
