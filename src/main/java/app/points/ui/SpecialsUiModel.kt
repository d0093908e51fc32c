package app.points.ui

import listitem.UiModel

/**
 * The section of special campaigns, one row per campaign.
 */
data class SpecialsUiModel(val campaigns: List<CampaignSpecialUiModel>) : UiModel
