package app.domain.model2

import app.domain.DomainModel

/**
 * campaignId and maxValue are private, so callers cannot read them; status is the only nullable
 * field.
 */
open class CampaignDomainModel(
    private val campaignId: String,
    val campaignFrequencyType: String,
    val campaignFrequencyTitle: String,
    val campaignTitle: String,
    val campaignDescription: String,
    val rewardPoints: Int,
    val progress: Int,
    private val maxValue: Int,
    val order: Int,
    val campaignIcon: String,
    val isCompleted: Boolean,
    val isActive: Boolean,
    val campaignCategory: String,
    val campaignCategoryTitle: String,
    val link: String,
    val priority: Int,
    val status: String?
) : DomainModel
