package app.goals4

import android.net.Uri
import listitem.UiModel

/**
 * key is the only required text field; every display string may be null.
 */
data class CatalogGoalUiModel(
    val image: Uri?,
    val title: String?,
    val shortDescription: String?,
    val description: String?,
    val objectiveDescription: String?,
    val duration: String?,
    val tags: List<String>,
    val key: String,
    val levels: List<GoalLevelUiModel>,
    val isIneligible: Boolean,
    val bannerUiModel: BannerUiModel?,
) : UiModel
