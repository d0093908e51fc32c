/*
 * Holds the optional title and drawable shown for a completed goal's level.
 */
package goals.ui

import android.graphics.drawable.Drawable

data class CompletedGoalLevelUiModel(
    val title: String?,
    val drawable: Drawable?
)
