package app.items.model

import androidx.annotation.DrawableRes
import listitem.UiModel

/**
 * One session of a partner program. The session holder reads [id], [uri] (opened on click),
 * [imageUri], [tip] (the session description) and [iconRes] (the icon of the session type).
 */
data class PartnerSessionUiModel(
    val sessionId: String,
    val contentUri: String?,
    val imageUrl: String?,
    val title: String?,
    val description: String?,
    val cta: String?,
    @DrawableRes val icon: Int,
    val visitedText: String? = null
) : UiModel {

    val id: String
        get() = sessionId

    val uri: String?
        get() = contentUri

    val imageUri: String?
        get() = imageUrl

    val tip: String?
        get() = description

    val iconRes: Int
        get() = icon
}
