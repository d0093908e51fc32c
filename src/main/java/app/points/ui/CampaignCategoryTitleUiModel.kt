/*
 * Holds the optional title text shown for a campaign category row.
 */
package app.points.ui

import listitem.UiModel

data class CampaignCategoryTitleUiModel(val title: String?) : UiModel
