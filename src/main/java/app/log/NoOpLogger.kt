/*
 * Logger that discards every message, whatever its level.
 */
package app.log

class NoOpLogger : Logger(LogLevel.ERROR) {

    override fun log(level: LogLevel, msg: String) {
    }
}
