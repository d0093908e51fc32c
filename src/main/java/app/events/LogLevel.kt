package app.events

/**
 * The kind of a LogEvent; EventDispatcher hands each kind to its own listeners.
 */
enum class LogLevel {
    LOG,
    WARNING,
    ERROR,
    NETWORK
}
