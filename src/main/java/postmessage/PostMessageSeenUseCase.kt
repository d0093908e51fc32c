package postmessage

import app.messages4.MessageStore
import io.reactivex.Completable

/**
 * Marks a coach message as seen (second = true) or not seen (second = false); first is the
 * message id.
 */
class PostMessageSeenUseCase(private val messageStore: MessageStore) {

    fun execute(params: Pair<String, Boolean>): Completable =
        messageStore.setMessageSeen(params.first, params.second)
}
    }

    /**
/**
 * Marks a coach message as seen (or unread): messages.PostMessageSeenUseCase.
 */
typealias PostMessageSeenUseCase = messages.PostMessageSeenUseCase
