/*
 * Maps an error to snackbar copy: an offline network failure, a WrappedException server error, or
 * an unexpected error.
 */
package app.messages

import app.resources.R
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker
import exceptions.WrappedException
import java.io.IOException
import ui.snackbar.SnackbarErrorMessageUiModel

class ErrorMessageMapper {

    fun toErrorModel(throwable: Throwable, showRetry: Boolean = true): SnackbarErrorMessageUiModel {
        // Only the throwable and its direct cause count, so an IOException nested deeper is not
        // seen.
        val isFromNetwork =
            throwable is IOException || throwable.cause is IOException
        val retryId: Int? = if (showRetry) R.string.retry else null
        return when {
            // The offline case gets no retry label even when showRetry is true.
            isFromNetwork && !ConnectivityChecker.isNetworkAvailable() ->
                SnackbarErrorMessageUiModel(R.string.errorNoInternet_copy)
            throwable is WrappedException -> SnackbarErrorMessageUiModel(R.string.errorServer_copy, retryId)
            else -> SnackbarErrorMessageUiModel(R.string.errorUnexpected_copy, retryId)
        }
    }

}
