package connection

/**
 * The state of a directly linked health service connection (injected): whether it is connected.
 */
interface ConnectionStatus2 {

    /** Whether the service is connected. */
    val isConnected: Boolean
}
