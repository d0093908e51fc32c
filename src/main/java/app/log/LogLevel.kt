package app.log

/** Levels in rising order: a logger enabled for one level is enabled for every later one. */
enum class LogLevel {
    DEBUG,
    INFO,
    ERROR
}
