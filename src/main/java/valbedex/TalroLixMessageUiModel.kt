/*
 * Carries the display data and the tap action for one message card.
 */
package valbedex

import android.net.Uri
import android.view.View

class TalroLixMessageUiModel(
    val identifier: String,
    val iconUri: Uri,
    val title: String,
    val subtitle: String?,
    private val extraText: String?,
    val isActive: Boolean,
    val isChecked: Boolean?,
    val onMessageClick: (View) -> Unit
)
