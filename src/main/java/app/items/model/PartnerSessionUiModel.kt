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

    val id: String = sessionId

    val uri: String? = contentUri

    val imageUri: String? = imageUrl

    val tip: String? = description

    val iconRes: Int = icon
}
