package app.goals4

import android.graphics.drawable.Drawable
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
    val tags: List<Drawable>,
    val key: String,
    val levels: List<GoalLevelUiModel>,
    val isIneligible: Boolean,
    val bannerUiModel: BannerUiModel?,
) : UiModel {

    companion object {
        /**
         * Builds a catalog goal card from the names the goal card mapper uses: the short
         * description (progressText), the key offered for enrolling, the duration text, the
         * category and highlight icons shown as tags, the levels (progressItems), whether the
         * member may not join it and its banner.
         */
        operator fun invoke(
            image: Uri?,
            title: String?,
            progressText: String?,
            description: String?,
            enrollSelectionTitle: String,
            durationText: String?,
            icons: List<Drawable?>,
            objectiveDescription: String?,
            progressItems: List<GoalLevelUiModel>,
            isGoalLocked: Boolean,
            banner: BannerUiModel?,
        ) = CatalogGoalUiModel(
            image, title, progressText, description, objectiveDescription, durationText,
            icons.filterNotNull(), enrollSelectionTitle, progressItems, isGoalLocked, banner,
        )
    }
}
