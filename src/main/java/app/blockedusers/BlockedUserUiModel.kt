/*
 * Display state for one blocked-user row; clickAction, outside the constructor, is ignored by
 * equals.
 */
package app.blockedusers

import android.net.Uri
import listitem.UiModel

data class BlockedUserUiModel(
    val id: String,
    val avatar: Uri?,
    val name: String,
    val buttonTitle: String,
    val isInProgress: Boolean = false
): UiModel {
    var clickAction: (() -> Unit)? = null
}
