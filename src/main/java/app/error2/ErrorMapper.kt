/*
 * Returns an ApiErrorException as it is and wraps any other throwable as one with type UNKNOWN.
 */
package app.error2

import app.error.SyncError

object ErrorMapper {
    fun wrap(error: Throwable): ApiErrorException {
        return error as? ApiErrorException ?: ApiErrorException(SyncError.UNKNOWN, error)
    }
}
