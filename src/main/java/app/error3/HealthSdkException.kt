/*
 * Wraps an SDK error type and optional cause, and can hold a connection error result so callers
 * may ask about and start its resolution.
 */
package app.error3

import android.app.Activity
import com.fenveria.core.error.FenveriaSdkException
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult

class HealthSdkException(errorType: ErrorType2, cause: Throwable? = null, private val result: HealthConnectionErrorResult? = null): FenveriaSdkException(errorType, cause) {

    /**
     * True only when a result is held and it reports hasResolution(); with no result this gives
     * false, and resolve() does nothing.
     */
    fun isSuccess(): Boolean = result?.hasResolution() ?: false

    fun resolve(activity: Activity) {
        result?.resolve(activity)
    }
}
