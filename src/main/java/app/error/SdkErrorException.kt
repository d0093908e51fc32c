/*
 * Wraps a cause with a SyncError type as a FenveriaSdkException subtype.
 */
package app.error

import com.fenveria.core.error.FenveriaSdkException

class SdkErrorException(errorType: SyncError, exception: Throwable? = null) : FenveriaSdkException(errorType, exception)
