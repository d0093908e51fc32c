package app.messages

import androidx.lifecycle.MutableLiveData
import app.common.OnceValue
import ui.snackbar.ErrorInfo

/**
 * A queue of error messages for one screen: messages are enqueued, the screen observes [liveData]
 * and calls [dismiss] when the shown message goes away, which publishes the next one.
 */
interface ActionListener {
    val liveData: MutableLiveData<OnceValue<ErrorInfo>>

    fun dismiss(errorInfo: ErrorInfo? = null)

    fun enqueue(errorMessageUiModel: ErrorInfo): ActionListener

    /** Publishes the oldest pending message, as dismiss(null) does. */
    fun dispatch() = dismiss(null)
}
