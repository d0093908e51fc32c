/*
 * Pairs an optional icon with an optional title as a list item.
 */
package app.goals4

import android.graphics.drawable.Drawable
import listitem.UiModel

data class GoalTitleUiModel(
    val icon: Drawable?,
    val title: String?
) : UiModel
