package com.fenveria.points.data.models

import com.google.gson.JsonObject

/**
 * A loyalty campaign as the loyalty_campaigns resource returns it. strings holds the campaign's
 * translations by key (a key may map to JSON null); labels carry the front-end settings
 * (fe_frequency, fe_category, fe_show, fe_icon, fe_markdown).
 */
data class CampaignModel(
    val campaignId: String? = null,
    val name: String? = null,
    val icon: String? = null,
    val displayOrder: Int? = null,
    val limitReached: Boolean = false,
    val labels: List<LabelModel>? = null,
    val strings: JsonObject? = null,
    val rules: List<RuleModel>? = null,
    val limitUsages: LimitUsageModel? = null,
    val activity: ActivityModel? = null
)
