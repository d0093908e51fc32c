package app.events

/**
 * Receives the errors that EventDispatcher posts, on the main thread.
 */
interface ErrorListener {
    fun catchError(event: LogEvent)
}
