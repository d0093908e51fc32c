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

    /**
import io.reactivex.Completable
import messages2.MessagesDataSource

/**
 * Marks a coach message as completed on the backend.
 */
class PostMessageCompletedUseCase(private val messagesDataSource: MessagesDataSource) {

    fun execute(messageId: String): Completable = messagesDataSource.setMessageCompleted(messageId)
}
