/*
 * Flattens a partner content description into list rows: one program card, then a row for each
 * session, or a single placeholder when there are no sessions. Each session's type string picks
 * its row icon.
 */
package app.items

import app.items.model.HeaderItemModel
import app.items.model.PartnerContentUiModel
import app.items.model.PartnerSessionUiModel
import app.partner.content.PartnerContentDescriptionDomainModel
import app.resources.R
import listitem.UiModel

object SessionItemMapper {
    /**
     * Matches the exact type strings, so null or any unlisted value, such as "Video" in a
     * different case, falls to the generic icon.
     */
    private fun iconForType(type: String?) = when (type) {
        "picture" -> R.drawable.iconSessionPicture
        "text" -> R.drawable.iconSessionText
        "booking" -> R.drawable.iconSessionBook
        "audio" -> R.drawable.iconSessionAudio
        "video" -> R.drawable.iconSessionVideo
        "liveSession" -> R.drawable.iconSessionLive
        else -> R.drawable.iconSessionOther
    }

    fun buildListItems(description: PartnerContentDescriptionDomainModel): List<UiModel> {
        val result = mutableListOf<UiModel>()

        // The program card always comes first and is built only from the program fields, so even
        // an empty session list yields two rows.
        result.add(
            PartnerContentUiModel(
                footerTitle = description.program.name,
                footerDescription = description.program.description,
                footerBookingLabel = description.program.bookingLabel,
                footerSourceText = description.program.sourceText,
                footerSourceImgUrl = description.program.sourceImgUrl,
            )
        )

        if (description.sessions.items.isEmpty()) {
            // empty state
            result.add(HeaderItemModel())
        } else {
            // Appends rows in the source order, and cta is left null for every session row.
            description.sessions.items.mapTo(result) {
                PartnerSessionUiModel(
                    sessionId = it.id,
                    contentUri = it.contentUri,
                    imageUrl = it.imageUri,
                    title = it.name,
                    description = it.description,
                    cta = null,
                    icon = iconForType(it.icon),
                )
            }
        }

        return result
    }
}
