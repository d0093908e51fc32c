package app.survey

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.messages.ErrorMessageQueue
import app.resources.ResourceIdsPrimary
import ui.snackbar.AlertDialogErrorMessageUiModel

/**
 * Shows the same generic error dialog for any load, HTTP or SSL failure, after the default
 * WebViewClient handling has run.
 */
class SurveyWebViewClient(private val errorMessageStore: ErrorMessageQueue) : WebViewClient() {

    /**
     * This older callback reports errors through a code and a URL instead of request objects, and
     * it still queues the dialog.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        errorMessageStore.enqueue(AlertDialogErrorMessageUiModel(ResourceIdsPrimary.something_went_wrong)).dismiss()
    }

    /**
     * This callback can report a failed subresource as well as the page itself, so one page load
     * may queue more than one dialog.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        errorMessageStore.enqueue(AlertDialogErrorMessageUiModel(ResourceIdsPrimary.something_went_wrong)).dismiss()
    }

    /**
     * Each HTTP error response queues the dialog, whatever its status code.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        errorMessageStore.enqueue(AlertDialogErrorMessageUiModel(ResourceIdsPrimary.something_went_wrong)).dismiss()
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // The default handling cancels the load, so the page is not shown over an invalid
        // certificate.
        super.onReceivedSslError(view, handler, error)
        errorMessageStore.enqueue(AlertDialogErrorMessageUiModel(ResourceIdsPrimary.something_went_wrong)).dismiss()
    }
}
