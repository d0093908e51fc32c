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
) : DomainModel {

    /**
     * The campaign mappers read progress, order (points per completion), priority and status (the
     * campaign's end time) under these names.
     */
    val campaignProgress: Int get() = progress
    val campaignOrder: Int get() = order
    val campaignPriority: Int get() = priority
    val campaignStatus: String? get() = status

    companion object {
        /**
         * Builds a campaign from the names the points mapper uses: the limit of completions goes
         * to rewardPoints, the completions so far to progress, the completions left to maxValue,
         * the points per completion to order, whether it can still be done to isCompleted, whether
         * it is done to isActive and the end time to status.
         */
        operator fun invoke(
            id: String,
            campaignFrequency: String,
            campaignFrequencyTitle: String,
            campaignTitle: String,
            campaignDescription: String,
            campaignMaxProgress: Int,
            campaignCurrentProgress: Int,
            campaignRemaining: Int,
            campaignPoints: Int,
            campaignIconUrl: String,
            campaignCanExecute: Boolean,
            campaignIsCompleted: Boolean,
            campaignCategory: String,
            campaignCategoryTitle: String,
            campaignLink: String,
            campaignPriority: Int,
            campaignEndDate: String?
        ) = CampaignDomainModel(
            id, campaignFrequency, campaignFrequencyTitle, campaignTitle, campaignDescription,
            campaignMaxProgress, campaignCurrentProgress, campaignRemaining, campaignPoints,
            campaignIconUrl, campaignCanExecute, campaignIsCompleted, campaignCategory,
            campaignCategoryTitle, campaignLink, campaignPriority, campaignEndDate
        )
    }
}
