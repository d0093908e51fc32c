package v2

import android.content.Context

/**
 * A source of location fixes. start begins delivering to the listener, stop ends it; problems are
 * reported as text through errorLog.
 */
interface LocationProvider {
    fun start(
        context: Context,
        onLocationUpdateListener: LocationUpdateListener,
        errorLog: (String) -> Unit
    )

    fun stop()
}
