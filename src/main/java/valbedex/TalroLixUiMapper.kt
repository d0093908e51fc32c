/*
 * Converts domain messages into card UI models. Each card's tap asks the application's intent
 * resolver to turn the message description into an intent, then starts that activity on the main
 * thread. The tap does nothing if the application is not a TrackerApplication or has no resolver.
 */
package valbedex

import android.net.Uri
import app.core.TrackerApplication
import com.ralnoto.tracker.legacy.utils.Logger2
import app.async.AndroidSchedulers
import talrolix.ItemList
import talrolix.TalroLixMessageDomainModel

/**
 * A missing title becomes an empty string, isActive comes from isCompleted and isChecked comes
 * from getSuccess.
 */
fun TalroLixMessageDomainModel.toTalroLixMessage() = TalroLixMessageUiModel(
    identifier = getMessageId(),
    iconUri = Uri.parse(getImageUri()),
    title = getTitle() ?: "",
    subtitle = getLead(),
    extraText = null,
    isActive = isCompleted(),
    isChecked = getSuccess(),
    onMessageClick = {
        val applicationContext = it.context.applicationContext
        val intentSingle = (applicationContext as? TrackerApplication)
            ?.intentResolver
            ?.resolveToIntentSingle(it.context, getDescription() ?: "", null, true, false)
        if (intentSingle != null) {
            // Errors are logged, then absorbed by the empty error consumer so they are not
            // rethrown.
            intentSingle.observeOn(AndroidSchedulers.mainThread())
                .doOnError { throwable -> Logger2.e(throwable) }
                .subscribe({ intent -> it.context.startActivity(intent) }, { _ -> })
        }
    }
)

/**
 * An empty item list maps directly to an empty list.
 */
fun ItemList.toTalroLixMessages(): List<TalroLixMessageUiModel> =
    items.takeIf { it.isNotEmpty() }?.map { it.toTalroLixMessage() } ?: emptyList()

/**
 * The mappings above for callers that name the mapper: TalroLixUiMapper.toTalroLixMessages(list).
 */
object TalroLixUiMapper {
    fun toTalroLixMessages(itemList: ItemList): List<TalroLixMessageUiModel> = itemList.toTalroLixMessages()
}
