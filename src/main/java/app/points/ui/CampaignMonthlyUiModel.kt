/*
 * Carries one monthly campaign for a list row and derives from its fields the text and style ids
 * that the row displays.
 */
package app.points.ui

import com.ralnoto.tracker.legacy.utils.UnitConverter
import app.resources.StyleIds
import listitem.UiModel

data class CampaignMonthlyUiModel(
    val campaignTitle: String,
    val campaignDescription: String,
    val campaignIcon: String,
    val availableSlots: Int,
    val usedSlots: Int,
    val pointsRule: Int,
    val isSuccess: Boolean,
    val earnedPointToday: Boolean,
    val earnedPoints: Int,
    val totalPoints: Int,
    val link: String
) : UiModel {

    /**
     * Highlighted when the campaign is complete or when points were earned today. For example,
     * isSuccess false with earnedPointToday true still gives highlightStyle.
     */
    val statusResId: Int
        get() = if ((isSuccess || earnedPointToday)) StyleIds.highlightStyle else StyleIds.defaultStyle

    /**
     * Shows earned/total when more than one slot exists. For example, 3 slots, 20 earned and 60
     * total give "20/60", and 1 slot gives "60".
     */
    val pointsText: String
        get() =
            if (availableSlots > 1) "${UnitConverter.formatInteger(earnedPoints)}/${UnitConverter.formatInteger(totalPoints)}"
            else UnitConverter.formatInteger(totalPoints)

    /**
     * Unlike statusResId, this uses successStyle only on completion; points earned today alone
     * leave it at defaultStyle.
     */
    val badgeResId: Int
        get() = if (isSuccess) StyleIds.successStyle else StyleIds.defaultStyle
}
