package app.events

import android.os.Handler
import android.os.Looper

object EventDispatcher {

    private val errorListeners = ArrayList<ErrorListener>()
    private val warningListeners = ArrayList<WarningListener>()
    private val logListeners = ArrayList<LOGListener>()
    private val networkListeners = ArrayList<NetworkListener>()

    /**
     * Only listeners registered for the event's level are called, in list order.
     */
    private fun deliver(event: LogEvent) {
        when (event.level) {
            LogLevel.ERROR -> errorListeners.forEach {
                it.catchError(event)
            }
            LogLevel.WARNING -> warningListeners.forEach {
                it.catchWarning(event)
            }
            LogLevel.LOG -> logListeners.forEach {
                it.catchLog(event)
            }
            LogLevel.NETWORK -> networkListeners.forEach {
                it.catchNetworkEvent(event)
            }
        }
    }

    // Listeners are always notified on the main thread.
    fun post(event: LogEvent) {
        // post returns before any listener runs; dispatch happens later, when the main looper
        // handles it.
        Handler(Looper.getMainLooper()).post {
            deliver(event)
        }
    }

    /** The dispatcher itself, for callers that reach it as EventDispatcher.instance. */
    val instance: EventDispatcher
        get() = this

    /** Same as post: listeners get the event on the main thread. */
    fun dispatch(event: LogEvent) = post(event)

    /** Same as post. */
    fun log(event: LogEvent) = post(event)

    /** Same as post. */
    fun send(event: LogEvent) = post(event)
}
