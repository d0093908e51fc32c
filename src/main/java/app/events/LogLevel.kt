package app.events

/** Kind of a [LogEvent]; EventDispatcher hands each kind to its own listeners. */
enum class LogLevel {
    ERROR,
    WARNING,
    LOG,
    NETWORK
}
