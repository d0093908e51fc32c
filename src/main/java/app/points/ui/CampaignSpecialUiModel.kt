/*
 * Carries a special campaign with its frequency title and end text for a list row. It derives from
 * the success and today flags the points text and three ids taken from DeeplinkIds.
 */
package app.points.ui

import app.deeplink.DeeplinkIds
import com.ralnoto.tracker.legacy.utils.UnitConverter
import listitem.UiModel

data class CampaignSpecialUiModel(
    val campaignFrequencyTitle: String,
    val campaignTitle: String,
    val campaignDescription: String,
    val availableSlots: Int,
    val usedSlots: Int,
    val pointsRule: Int,
    val campaignIcon: String,
    val isSuccess: Boolean,
    val earnedPoints: Int,
    val totalPoints: Int,
    val earnedPointsToday: Boolean,
    val link: String,
    val endsAt : String
) : UiModel {

    /**
     * Shows earned/total only when there is more than one slot. For example, 2 slots, 5 earned and
     * 10 total give "5/10"; 0 or 1 slot gives just "10".
     */
    val pointsText: String
        get() = if (availableSlots > 1) "${UnitConverter.formatInteger(earnedPoints)}/${UnitConverter.formatInteger(totalPoints)}"
        else UnitConverter.formatInteger(totalPoints)

    /**
     * Only this id falls back to failure; iconResId falls back to pending.
     */
    val statusResId: Int get() = if (isSuccess) DeeplinkIds.success else DeeplinkIds.failure
    val iconResId: Int get() = if (isSuccess) DeeplinkIds.success else DeeplinkIds.pending
    /**
     * Earning today or completing both give earned, so the order of the two branches does not
     * change the result.
     */
    val labelResId: Int get() = when {
        earnedPointsToday -> DeeplinkIds.earned
        isSuccess -> DeeplinkIds.earned
        else -> DeeplinkIds.pending
    }
}
