/*
 * Holds a level and message; the timestamp sits outside equals and copy.
 */
package app.events

data class LogEvent(val level: LogLevel, private val message: String) {

    private val timestamp = System.currentTimeMillis()
}
