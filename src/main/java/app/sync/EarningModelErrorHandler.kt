/*
 * Logs any throwable it receives through Logger2 and does nothing else.
 */
package app.sync

import com.ralnoto.tracker.legacy.utils.Logger2

internal object EarningModelErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger2.e(error)
    }
}
