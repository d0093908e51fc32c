/*
 * Holds the display fields of one completed goal row in the list.
 */
package goals.ui

import android.net.Uri
import listitem.UiModel

data class CompletedGoalUiModel(
    val id: String,
    val image: Uri?,
    val title: String?,
    val key: String,
    val completionTime: String?,
    val level: CompletedGoalLevelUiModel?
) : UiModel
