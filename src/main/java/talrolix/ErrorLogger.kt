/*
 * Sends any Throwable to Logger2.e, so it can be passed directly as an error callback.
 */
package talrolix

import com.ralnoto.tracker.legacy.utils.Logger2

internal object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable): Unit = Logger2.e(error)
}
