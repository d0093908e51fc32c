package app.events

/**
 * Receives the log messages that EventDispatcher posts, on the main thread.
 */
interface LOGListener {
    fun catchLog(event: LogEvent)
}
