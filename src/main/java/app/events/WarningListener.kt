package app.events

/**
 * Receives the warnings that EventDispatcher posts, on the main thread.
 */
interface WarningListener {
    fun catchWarning(event: LogEvent)
}
