/*
 * Supplies the what's-new messages the user has not yet seen and records which ones have been
 * seen. On each call, a fixed list of three messages with text from string resources is emitted as
 * a Single, split into single items, filtered against the seen flags that AppPreferences keeps
 * under each key, and gathered back into a list. markMessageSeen writes the same flag, so it
 * controls what later calls return.
 */
package whatsnew

import android.content.Context
import app.resources.ResourceIdsPrimary
import io.reactivex.Single
import com.ralnoto.tracker.legacy.utils.AppPreferences

class WhatsNewRepository(
    private val appContext: Context,
    private val preferencesManager: AppPreferences
) : Tracker {

    private fun buildWhatsNewMessages() = Single.just(
        listOf(
            WhatsNewMessageModel(
                key = KEY_1,
                assetUrl = null,
                title = appContext.getString(ResourceIdsPrimary.new_message_4_5_title_1),
                bodyText = appContext.getString(ResourceIdsPrimary.new_message_4_5_body_1)
            ),
            WhatsNewMessageModel(
                key = KEY_2,
                assetUrl = null,
                title = appContext.getString(ResourceIdsPrimary.new_message_4_5_title_2),
                bodyText = appContext.getString(ResourceIdsPrimary.new_message_4_5_body_2)
            ),
            WhatsNewMessageModel(
                key = KEY_3,
                assetUrl = null,
                title = appContext.getString(ResourceIdsPrimary.new_message_4_5_title_3),
                bodyText = appContext.getString(ResourceIdsPrimary.new_message_4_5_body_3)
            )
        )
    )

    override fun getUnseenWhatsNewMessages(): Single<List<WhatsNewMessageModel>> {
        return buildWhatsNewMessages()
            .flattenAsObservable { it }
            .filter { !preferencesManager.isWhatsNewMessageSeen(it.key) }
            .toList()
    }

    override fun markMessageSeen(key: String, seen: Boolean) {
        preferencesManager.setWhatsNewMessageSeen(key, seen)
    }

    companion object {
        private const val KEY_1 = "KEY_1"
        private const val KEY_2 = "KEY_2"
        private const val KEY_3 = "KEY_3"
    }
}
