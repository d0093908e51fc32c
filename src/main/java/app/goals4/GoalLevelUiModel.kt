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
    val tags: List<Drawable>,
    val scrollToMeFlag: Boolean,
) : UiModel {

    /**
     * The level the level list scrolls to and marks first.
     */
    val isScrollToMe: Boolean get() = scrollToMeFlag

    companion object {
        /**
         * Builds a level card from the names the goal card mapper uses: the level's days text, its
         * description, its badge icon, its title (deepLink), the medals shown as its tags and
         * whether it is the current level.
         */
        operator fun invoke(
            level: Int,
            durationText: String,
            description: String?,
            icon: Drawable?,
            deepLink: String?,
            medals: List<Drawable>,
            isCurrent: Boolean,
        ) = GoalLevelUiModel(level, durationText, description, icon, deepLink, medals, isCurrent)
    }
}
