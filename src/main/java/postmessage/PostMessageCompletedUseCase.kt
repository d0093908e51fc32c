package postmessage

import io.reactivex.Completable
import messages2.MessagesDataSource

/**
 * Marks a coach message as completed on the backend.
 */
class PostMessageCompletedUseCase(private val messagesDataSource: MessagesDataSource) {

    fun execute(messageId: String): Completable = messagesDataSource.setMessageCompleted(messageId)
}
