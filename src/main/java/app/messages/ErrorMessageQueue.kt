/*
 * Keeps up to ten one-shot error messages, oldest first, and publishes one at a time through
 * liveData. enqueue only stores a message, and dismiss or flush does the publishing.
 */
package app.messages

import androidx.lifecycle.MutableLiveData
import app.common.OnceValue
import ui.snackbar.ErrorInfo

class ErrorMessageQueue : ActionListener {

    /**
     * Two entries count as the same message when both stringId and actionStringId match.
     */
    private val messages = ArrayList<OnceValue<ErrorInfo>>()
    override val liveData = MutableLiveData<OnceValue<ErrorInfo>>()

    override fun dismiss(errorInfo: ErrorInfo?) {
        errorInfo?.let { info ->
            messages.removeAll {
                it.value.stringId == info.stringId && it.value.actionStringId == info.actionStringId
            }
        }

        // Publishes without removing, so this entry stays first until it is dismissed or consumed.
        messages.firstOrNull {
            !it.isConsumed()
        }?.let {
            liveData.value = it
        }
    }

    override fun enqueue(errorMessageUiModel: ErrorInfo): ActionListener {
        messages.removeAll {
            it.value.stringId == errorMessageUiModel.stringId && it.value.actionStringId == errorMessageUiModel.actionStringId
        }

        messages.add(OnceValue(errorMessageUiModel))

        // With ten stored, an eleventh distinct message drops index 0, while enqueueing a stored
        // one again just moves it to the end.
        while (messages.size > MAX_COUNT) {
            messages.removeAt(0)
        }

        return this
    }

    /**
     * Publishes the oldest message not yet shown, without removing any.
     */
    fun flush() {
        dismiss(null)
    }

    /** The published messages, for screens that observe them. */
    val events: MutableLiveData<OnceValue<ErrorInfo>> get() = liveData

    /** Same as the events property. */
    fun events(): MutableLiveData<OnceValue<ErrorInfo>> = liveData

    /** Queues a message, as enqueue does. */
    fun post(errorInfo: ErrorInfo): ActionListener = enqueue(errorInfo)

    companion object {
        private const val MAX_COUNT = 10
    }
}
