package app.goals4

import android.graphics.drawable.Drawable
import listitem.UiModel

/**
 * duration is required here, unlike the nullable duration on CatalogGoalUiModel.
 */
data class GoalLevelUiModel(
    val level: Int,
    val duration: String,
    val levelDescription: String?,
    val levelTitleDrawable: Drawable?,
    val levelTitle: String?,
    val tags: List<String>,
    val scrollToMeFlag: Boolean,
) : UiModel
