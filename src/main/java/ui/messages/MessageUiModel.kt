/*
 * Holds one message's display data. isBodyOnly is true only when an icon is present and there is
 * no image.
 */
package ui.messages

import android.net.Uri
import listitem.UiModel

data class MessageUiModel(
    val messageApiId: String?,
    val icon: String?,
    val title: String?,
    val body: String?,
    val image: Uri?
) : UiModel {
    val isBodyOnly: Boolean = !icon.isNullOrEmpty() && image == null
    val hasImage: Boolean = image != null
}
