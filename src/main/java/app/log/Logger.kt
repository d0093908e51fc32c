/*
 * Subclasses implement log; the helper methods pass fixed levels without checking isEnabled.
 */
package app.log

abstract class Logger(private var minLevel: LogLevel) {

    abstract fun log(level: LogLevel, msg: String)

    fun logDebug(msg: String) = log(LogLevel.DEBUG, msg)
    fun logError(msg: String) = log(LogLevel.ERROR, msg)
    fun logInfo(msg: String) = log(LogLevel.INFO, msg)

    fun isEnabled(lvl: LogLevel) = minLevel <= lvl
}
