/*
 * Shared error handler that passes sync failures to Logger2 as exceptions.
 */
package app.sync

import com.ralnoto.tracker.legacy.utils.Logger2

object SyncErrorLogger {
    fun logError(e: Throwable) = Logger2.logException(e)
}
