package app.networkcore

import com.fenveria.core.error.AuthErrorType
import com.fenveria.core.error.ErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.core.error.ServerErrorType
import retrofit2.HttpException

/**
 * Turns a failed HTTP response into the SDK error of its status code. The HttpException stays
 * the cause, so the code can still be read from it.
 */
object ExceptionMapper {

    fun map(exception: HttpException): FenveriaSdkException =
        FenveriaSdkException(errorTypeOf(exception.code()), exception)

    private fun errorTypeOf(code: Int): ErrorType =
        ServerErrorType.values().firstOrNull { it.code == code }
            ?: when (code) {
                AuthErrorType.UNAUTHORIZED.code -> AuthErrorType.UNAUTHORIZED
                AuthErrorType.ACCOUNT_TEMPORARILY_LOCKED.code -> AuthErrorType.ACCOUNT_TEMPORARILY_LOCKED
                404 -> ResourceErrorType.NOT_FOUND
                else -> ServerErrorType.UNKNOWN
            }
}
