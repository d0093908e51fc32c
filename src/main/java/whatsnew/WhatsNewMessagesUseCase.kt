package whatsnew

import io.reactivex.Single

/**
 * Loads the What's New messages the user has not seen yet.
 */
class WhatsNewMessagesUseCase(private val whatsNewMessages: WhatsNewMessages) {

    fun load(): Single<List<WhatsNewMessageModel>> = whatsNewMessages.getUnseenWhatsNewMessages()
}
