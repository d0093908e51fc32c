/*
 * Carries a weekly campaign for a list row, deriving from isSuccess and earnedPointsToday the
 * points text and status, icon and label ids from DeeplinkIds.
 */
package app.points.ui

import app.deeplink.DeeplinkIds
import com.ralnoto.tracker.legacy.utils.UnitConverter
import listitem.UiModel

data class CampaignWeeklyUiModel(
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
    val link: String
) : UiModel {

    /**
     * Shows "earned/total" above one slot. For example, 4 slots, 30 earned and 120 total give
     * "30/120"; otherwise only the total is shown.
     */
    val pointsText: String
        get() = if (availableSlots > 1) "${UnitConverter.formatInteger(earnedPoints)}/${UnitConverter.formatInteger(totalPoints)}"
        else UnitConverter.formatInteger(totalPoints)

    /**
     * Returns failure whenever the campaign is not complete, even if points were earned today.
     */
    val statusResId: Int get() = if (isSuccess) DeeplinkIds.success else DeeplinkIds.failure
    val iconResId: Int get() = if (isSuccess) DeeplinkIds.success else DeeplinkIds.pending
    /**
     * Returns earned if either flag is set, so earning today suffices without completion.
     */
    val labelResId: Int get() = when {
        earnedPointsToday -> DeeplinkIds.earned
        isSuccess -> DeeplinkIds.earned
        else -> DeeplinkIds.pending
    }
}
