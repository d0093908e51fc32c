/*
 * Carries a yearly campaign row. Every field has a default, so an empty instance can be built, and
 * alpha, style ids and points text are computed on each read.
 */
package app.points.ui

import app.resources.StyleIds
import com.ralnoto.tracker.legacy.utils.UnitConverter
import listitem.UiModel

data class CampaignYearlyItemUiModel(
    val campaignTitle: String = "",
    val campaignDescription: String = "",
    val availableSlots: Int = 0,
    val usedSlots: Int = 0,
    val remainingSlots: Int = 0,
    val pointsRule: Int = 0,
    val campaignIcon: String = "",
    val isSuccess: Boolean = false,
    val earnedPoints: Int = 0,
    val earnedPointsToday: Boolean = false,
    val totalPoints: Int = 0,
    val link: String = ""
) : UiModel {

    /**
     * Completed campaigns are drawn at 40% opacity; all others are fully opaque.
     */
    val displayAlpha: Float get() = if (isSuccess) 0.4f else 1.0f
    /**
     * Highlighted on completion or on earning today; iconResId reacts to completion only.
     */
    val statusResId: Int get() = if (isSuccess || earnedPointsToday) StyleIds.highlightStyle else StyleIds.defaultStyle
    val iconResId: Int get() = if (isSuccess) StyleIds.successStyle else StyleIds.defaultStyle

    /**
     * With the default of 0 slots this shows only the formatted total; for example, 5 slots, 2
     * earned and 7 total give "2/7".
     */
    val pointsText: String
        get() = if (availableSlots > 1) "${UnitConverter.formatInteger(earnedPoints)}/${UnitConverter.formatInteger(totalPoints)}"
        else UnitConverter.formatInteger(totalPoints)
}
