package whatsnew

import io.reactivex.Single

/**
 * Loads the "what's new" messages the user has not seen yet; an empty list when there are none.
 */
class WhatsNewMessagesUseCase(private val whatsNewMessages: WhatsNewMessages) {

    fun load(): Single<List<WhatsNewMessageModel>> = whatsNewMessages.getUnseenWhatsNewMessages()
}
