package app.error

import android.os.RemoteException
import com.fenveria.core.error.BaseErrorType
import com.fenveria.core.error.FenveriaSdkException
import io.reactivex.exceptions.CompositeException

object ErrorMapper {
    fun asSdkException(error: Throwable): SdkErrorException {
        // An already mapped error is returned as is, so it is never wrapped twice.
        return error.takeIf { it is SdkErrorException } as SdkErrorException?
                ?: toSdkException(error)
    }

    /**
     * A CompositeException with a null or empty list is mapped as itself.
     */
    private fun toSdkException(error: Throwable): SdkErrorException {
        // A composite error is mapped by its first cause
        val exception = error.takeIf { it is CompositeException }
            ?.let { (it as CompositeException).exceptions?.firstOrNull() }
            ?: error

        // Order matters: a RemoteException mentioning the quota must hit the quota check before
        // falling to INTERNAL.
        val type = when {
            exception.isNoInternetError() -> SyncError.NETWORK
            exception.isQuotaError() -> SyncError.QUOTA_VIOLATION
            exception is SecurityException -> SyncError.PERMISSION
            exception is java.io.IOException -> SyncError.NETWORK
            exception is IllegalStateException -> SyncError.SDK_UNAVAILABLE
            exception is RemoteException -> SyncError.INTERNAL
            else -> SyncError.SYNCHRONIZATION
        }

        return SdkErrorException(type, exception)
    }

    private fun Throwable.isNoInternetError(): Boolean = this is FenveriaSdkException && errorType == BaseErrorType.NO_INTERNET_CONNECTION

    /**
     * A quota violation is reported as a [RemoteException] whose message mentions the quota.
     */
    private fun Throwable.isQuotaError(): Boolean = this is RemoteException && message?.contains("quota", ignoreCase = true) == true
}
