/*
 * Converts throwables into SDK exceptions and decides whether a failure means the user is
 * unauthorized, by reading an HTTP status code from an HttpException or from one wrapped directly
 * in a FenveriaSdkException and comparing it with the codes of two AuthErrorType values.
 */
package auth

import com.fenveria.core.error.AuthErrorType
import com.fenveria.core.error.BaseErrorType
import com.fenveria.core.error.FenveriaSdkException
import retrofit2.HttpException

object AuthErrorHandler {

    /**
     * Looks only one level into a FenveriaSdkException for an HttpException cause. Any other
     * throwable gives -1.
     */
    private fun getHttpErrorCode(e: Throwable): Int {
        if (e is HttpException) {
            return e.code()
        } else if (e is FenveriaSdkException) {
            return if (e.cause != null && e.cause is HttpException) {
                (e.cause as HttpException).code()
            } else {
                -1
            }
        }

        return -1
    }

    private fun isUnauthorizedCode(httpErrorCode: Int) = when (httpErrorCode) {
        AuthErrorType.WRONG_USER_NAME_OR_PASSWORD.code, AuthErrorType.UNAUTHORIZED.code -> true
        else -> false
    }

    fun toSdkException(error: Throwable): FenveriaSdkException {
        // An existing FenveriaSdkException is returned unchanged; anything else is wrapped with
        // BaseErrorType.UNKNOWN, keeping the original as its cause.
        return error as? FenveriaSdkException ?: FenveriaSdkException(BaseErrorType.UNKNOWN, error)
    }

    fun isUnauthorized(cause: Throwable): Boolean {
        return isUnauthorizedCode(getHttpErrorCode(cause))
    }
}
