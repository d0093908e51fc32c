/*
 * Screen state for one promotion, where every field except the loading flag defaults to an empty
 * Uri or string.
 */
package app.promotion

import android.net.Uri
import listitem.UiModel

data class PromotionUiModel(
    val imageUri: Uri = Uri.EMPTY,
    val title: String = "",
    val description: String = "",
    val actionLabel: String = "",
    val actionUri: Uri = Uri.EMPTY,
    val isInProgress: Boolean
) : UiModel
