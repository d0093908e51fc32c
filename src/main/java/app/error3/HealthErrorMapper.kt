package app.error3

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthResultHolder
import java.io.IOException

object HealthErrorMapper {
    /** The mapper itself, for callers that reach it as HealthErrorMapper.instance. */
    val instance: HealthErrorMapper
        get() = this


    /**
     * Maps the result's getErrorCode() to an ErrorType2. A null result or an unlisted code gives
     * CONNECTION_ERROR. The result is kept on the exception so resolve() can use it.
     */
    fun fromResult(result: HealthConnectionErrorResult?): HealthSdkException {
        val code = result?.getErrorCode()
        val errorType = when(code) {
            2 -> ErrorType2.NOT_INSTALLED
            3 -> ErrorType2.OLD_VERSION_SDK
            4 -> ErrorType2.OLD_VERSION
            4 -> ErrorType2.OLD_VERSION_PLATFORM
            5 -> ErrorType2.TIMEOUT
            6 -> ErrorType2.DISABLED
            7 -> ErrorType2.USER_PASSWORD_NEEDED
            8 -> ErrorType2.PLATFORM_SIGNATURE_FAILURE
            9 -> ErrorType2.USER_AGREEMENT_NEEDED
            else -> ErrorType2.CONNECTION_ERROR
        }

        return HealthSdkException(errorType, result = result)
    }

    fun fromThrowable(error: Throwable): HealthSdkException {
        // An existing HealthSdkException is returned as is, so it is never wrapped twice.
        return if (error is HealthSdkException) {
            error
        } else {
            HealthSdkException(
                errorType = ErrorType2.UNKNOWN,
                cause = error
            )
        }
    }

    fun fromBaseResult(result: HealthResultHolder.BaseResult?): HealthSdkException {

        // A null result, or any code other than 8 or 16, maps to DB_UNKNOWN_ERROR.
        return when(result?.getStatus()) {
            8 -> HealthSdkException(ErrorType2.DB_INVALID_DATA, IllegalArgumentException("Invalid data insertion error"))
            16 -> HealthSdkException(ErrorType2.DB_OUT_OF_SPACE, IOException("Out of space exception"))
            else -> HealthSdkException(ErrorType2.DB_UNKNOWN_ERROR, Exception("Unknown error"))
        }
    }
}
