package app.error2

import app.error.SyncError as ErrorType
import com.fenveria.core.error.FenveriaSdkException

/**
 * Keeps the error type together with the original cause.
 */
class ApiErrorException(errorType: ErrorType, e: Throwable) : FenveriaSdkException(errorType, e)
