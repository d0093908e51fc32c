package app.events

/**
 * Receives the network events that EventDispatcher posts, on the main thread.
 */
interface NetworkListener {
    fun catchNetworkEvent(event: LogEvent)
}
