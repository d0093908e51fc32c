package bluetooth

/**
 * The state of a paired health service connection (injected): whether it is connected.
 */
interface BluetoothStatus {

    /** Whether the service is connected. */
    val isConnected: Boolean
}
