/*
 * Error callback for nutrition uploads that reports each failure through Logger2.
 */
package app.sync

import com.ralnoto.tracker.legacy.utils.Logger2

class NutritionErrorLogger : (Throwable) -> Unit {
    override fun invoke(payload: Throwable) {
        Logger2.logException(payload)
    }
}
