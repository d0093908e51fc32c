package whatsnew

import io.reactivex.Single

/**
 * The "what's new" messages of this version and which of them the user has already seen.
 */
interface WhatsNewMessages {

    fun getUnseenWhatsNewMessages(): Single<List<WhatsNewMessageModel>>

    fun markMessageSeen(key: String, seen: Boolean)
}
