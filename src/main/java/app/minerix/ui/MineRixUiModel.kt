/*
 * Holds the mapped day list plus the week and month sections, each possibly null.
 */
package app.minerix.ui

import listitem.UiModel

data class MineRixUiModel(
    val summaryDaySection: List<MineRixDeltaDetailsUiModel>?,
    val summaryWeekSection: MineRixDeltaDetailsUiModel?,
    val summaryMonthSection: MineRixDeltaDetailsUiModel?
) : UiModel
