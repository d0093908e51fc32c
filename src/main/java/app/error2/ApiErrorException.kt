/*
 * An SDK exception that wraps a throwable and tags it with a sync error type.
 */
package app.error2

import app.error.SyncError
import com.fenveria.core.error.FenveriaSdkException

class ApiErrorException(errorType: SyncError, e: Throwable) : FenveriaSdkException(errorType, e)
