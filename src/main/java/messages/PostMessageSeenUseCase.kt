package messages

import io.reactivex.Completable
import messages2.MessagesRepository

/**
 * Marks a coach message as seen. The parameter pairs the message id with the unread flag that
 * MessagesRepository.setMessageSeen takes.
 */
class PostMessageSeenUseCase(private val messagesRepository: MessagesRepository) {

    fun execute(params: Pair<String, Boolean>): Completable =
        messagesRepository.setMessageSeen(params.first, params.second)
}
