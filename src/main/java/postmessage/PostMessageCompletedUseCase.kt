package postmessage

import app.messages4.MessageStore
import io.reactivex.Completable

/**
 * Marks a coach message as completed: the message is opened, and it is left out of the message
 * lists from then on.
 */
class PostMessageCompletedUseCase(private val messageStore: MessageStore) {

    fun execute(messageId: String): Completable = messageStore.openMessage(messageId)
}
