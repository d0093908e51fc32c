package app.rx

import app.networkcore.ExceptionMapper
import com.fenveria.core.error.AuthErrorType
import com.fenveria.core.error.FenveriaSdkException
import retrofit2.HttpException

/**
 * Turns a failed call of the authorization endpoints into an SDK error: the auth codes (400 wrong
 * user name or password, 401 unauthorized, 403 account locked) become AuthErrorType, any other
 * code is mapped as every other HTTP error. The HttpException stays the cause.
 */
object ErrorConverter {

    fun convert(exception: HttpException): FenveriaSdkException {
        val authError = AuthErrorType.values().firstOrNull {
            it.code != null && it.code == exception.code()
        }
        return if (authError != null) {
            FenveriaSdkException(authError, exception)
        } else {
            ExceptionMapper.map(exception)
        }
    }
}
