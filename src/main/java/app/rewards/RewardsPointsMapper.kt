/*
 * Turns backend campaign and points-history models into domain items for the rewards screens.
 * toCampaignItems keeps the visible campaigns that carry a frequency label and builds each one
 * through toCampaignItem. toCampaignItem looks up localised strings under keys built from
 * lowercased, underscore-joined names and sums the campaign's give_points rules. groupAndOrder
 * then flattens those items into one mixed list of campaigns and category headers, ordered by
 * display priority. toHistoryEntry and toFrequencies read the same label and strings conventions,
 * and the mapper holds no state between calls.
 */
package app.rewards

import com.fenveria.points.data.models.CampaignModel
import com.fenveria.points.data.models.PointsHistoryModel
import com.fenveria.points.data.models.RuleModel
import com.google.gson.JsonNull
import com.ralnoto.tracker.legacy.utils.Logger2
import app.domain.model2.CampaignDomainModel
import app.domain.model2.CampaignFrequency
import app.domain.model2.CategoryDomainModel
import app.domain.model2.FrequencyOptionDomainModel
import history.HistoryLabel
import history.HistoryType
import history.PointsHistoryItem

class RewardsPointsMapper {

    /**
     * Orders category groups by the Int in the pair, which is the lowest campaign priority in that
     * group, smallest first.
     */
    private class GroupOrderComparator() : Comparator<Pair<Int, Map<CategoryDomainModel, List<CampaignDomainModel>>>> {
        override fun compare(
            o1: Pair<Int, Map<CategoryDomainModel, List<CampaignDomainModel>>>,
            o2: Pair<Int, Map<CategoryDomainModel, List<CampaignDomainModel>>>
        ) = compareValues(o1.first, o2.first)
    }

    /**
     * Orders campaigns by ascending campaignPriority, so a priority of 1 comes before a priority
     * of 3.
     */
    private class CampaignOrderComparator() : Comparator<CampaignDomainModel> {
        override fun compare(o1: CampaignDomainModel, o2: CampaignDomainModel) =
            compareValues(o1.campaignPriority, o2.campaignPriority)
    }

    /**
     * Same ascending-priority ordering as CampaignOrderComparator, applied to campaigns without a
     * category title.
     */
    private class CategoryOrderComparator() : Comparator<CampaignDomainModel> {
        override fun compare(o1: CampaignDomainModel, o2: CampaignDomainModel) =
            compareValues(o1.campaignPriority, o2.campaignPriority)
    }

    // Sum of the points of all "give_points" effects whose rule parses as a number
    private fun sumRulePoints(rules: List<RuleModel>?): Int {
        val ruleValues = mutableListOf<Int>()
        rules?.forEach {
            // Rules with a null or empty effects list add nothing.
            if (it.effects.isNullOrEmpty().not()) {
                it.effects?.forEach { ruleEffect ->
                    if (ruleEffect.effect == "give_points") {
                        // A non-numeric pointsRule such as "ten" throws here and is only logged,
                        // so the other effects still count toward the sum.
                        try {
                            ruleEffect.pointsRule?.let { pointsRule -> ruleValues.add(pointsRule.toInt()) }
                        } catch (ex: NumberFormatException) {
                            Logger2.logException(ex)
                        }
                    }
                }
            }
        }
        // All parsed values are summed: effects giving 10 then 25 yield 35, and no
        // parsable give_points effect yields 0.
        return if (ruleValues.isEmpty()) 0 else ruleValues.sum()
    }

    /**
     * Maps a history type to its label key. A null type yields no label at all.
     */
    private fun toTypeLabel(type: HistoryType?): HistoryLabel? {
        return when (type) {
            HistoryType.EXPIRED -> HistoryLabel("expired")
            HistoryType.EARNED -> HistoryLabel("earning")
            HistoryType.SPENT -> HistoryLabel("spending")
            null -> null
        }
    }

    private fun toCampaignItem(
        campaign: CampaignModel,
        campaignId: String,
        frequency: String
    ): CampaignDomainModel {
        // A name of "Daily Walk" becomes "daily_walk", which gives keys such as
        // points_campaign_daily_walk_title. A null name puts the text "null" into the key, and any
        // missing string falls back to "".
        val name = campaign.name?.lowercase()?.replace(" ", "_")
        val campaignTitle = campaign.strings?.get("points_campaign_${name}_title")?.asString ?: ""
        val campaignDescription = campaign.strings?.get("points_campaign_${name}_description")?.asString ?: ""
        val frequencyTitle = campaign.strings?.get("frequency_${frequency}_title")?.asString ?: ""
        // If any level of the limit chain is missing, the progress and remaining values become 0.
        val progressMax = campaign.limitUsages?.executionsPerMember?.limitValue?.toInt() ?: 0
        val progressCurrent = campaign.limitUsages?.executionsPerMember?.currentValue?.toInt() ?: 0
        val remaining = campaign.limitUsages?.executionsPerMember?.remaining?.toInt() ?: 0
        val icon = campaign.icon ?: ""
        val points = sumRulePoints(campaign.rules)
        val category = campaign.labels?.firstOrNull { it.key == "fe_category" }?.value ?: ""
        // categoryName is the grouping key used later by groupAndOrder. A campaign without an
        // fe_category label gets an empty name, and its title is looked up under category__title.
        val categoryName = category.lowercase().replace(" ", "_")
        val categoryTitle = campaign.strings?.get("category_${categoryName}_title")?.asString ?: ""
        val link = campaign.labels?.firstOrNull { it.key == "fe_markdown" }
        val priority = campaign.displayOrder?.toInt() ?: 0
        // Executable needs the limit not reached and remaining above 0; completed needs
        // limitReached and remaining exactly 0; otherwise both are false.
        val isExecutable = !campaign.limitReached && remaining > 0
        // Worked cases: not reached with remaining 2 is executable; reached with remaining 0 is
        // completed; reached with remaining 1 is neither.
        val isCompleted = campaign.limitReached && remaining == 0
        return CampaignDomainModel(
            id = campaignId,
            campaignFrequency = frequency,
            campaignFrequencyTitle = frequencyTitle,
            campaignTitle = campaignTitle,
            campaignDescription = campaignDescription,
            campaignMaxProgress = progressMax,
            campaignCurrentProgress = progressCurrent,
            campaignRemaining = remaining,
            campaignPoints = points,
            campaignIconUrl = icon,
            campaignCanExecute = isExecutable,
            campaignIsCompleted = isCompleted,
            campaignCategory = categoryName,
            campaignCategoryTitle = categoryTitle,
            campaignLink = link?.value ?: "",
            campaignPriority = priority,
            campaignEndDate = campaign.activity?.endsAt
        )
    }

    /**
     * A null input yields an empty list. The result starts with the campaigns whose category title
     * is empty, sorted by priority. Then each titled category follows as a CategoryDomainModel
     * header with its campaigns after it. Example: A(no title, p2), B(Food, p5), C(Food, p1),
     * D(Sport, p3) gives [A, Food, C, B, Sport, D].
     */
    fun groupAndOrder(campaignItems: List<CampaignDomainModel>?): List<Any> {
        val list = mutableListOf<Any>()
        val nonCategories = mutableListOf<CampaignDomainModel>()
        val items = mutableListOf<Pair<Int, Map<CategoryDomainModel, List<CampaignDomainModel>>>>()
        // mutableMapOf keeps first-appearance order, and a group is never empty, so calling
        // first() and minBy on it cannot fail.
        campaignItems?.groupByTo(mutableMapOf(), { it.campaignCategory })?.forEach { categoryMap ->
            val category = categoryMap.value.first().campaignCategoryTitle
            // The title of the group's first campaign decides the group's placement. A category
            // whose title string is missing is therefore merged into the untitled campaigns.
            if (category.isEmpty()) {
                nonCategories.addAll(categoryMap.value)
                // Several groups can feed this list, so it is sorted again after each addition and
                // is ordered after the last one.
                if (nonCategories.size > 1) {
                    nonCategories.sortWith(CategoryOrderComparator())
                }
            } else {
                val youngest = categoryMap.value.toMutableList()
                if (youngest.size > 1) youngest.sortWith(CampaignOrderComparator())
                // After sorting, this equals the first campaign's priority and becomes the group's
                // sort key.
                val highestPriority = youngest.minBy { it.campaignPriority }.campaignPriority
                val catWithItems = mapOf<CategoryDomainModel, List<CampaignDomainModel>>(
                    CategoryDomainModel(categoryMap.key, category) to youngest
                )
                items.add(Pair(highestPriority, catWithItems))
            }
        }

        list.addAll(0, nonCategories)
        // The sort is stable, so groups with equal lowest priority keep the order in which they
        // first appeared.
        if (items.size > 1) {
            items.sortWith(GroupOrderComparator())
        }
        items.forEach {
            it.second.forEach { catMap ->
                list.add(catMap.key)
                list.addAll(catMap.value)
            }
        }
        return list
    }

    /**
     * Campaigns are grouped by their fe_frequency label. The group without that label has a null
     * frequency and is dropped. Null campaigns and campaigns without a campaignId are also
     * skipped. Output follows the order in which the groups first appear.
     */
    fun toCampaignItems(campaigns: List<CampaignModel?>?): List<CampaignDomainModel> {
        return if (campaigns.isNullOrEmpty()) emptyList()
        else {
            val campaignItems = mutableListOf<CampaignDomainModel>()
            campaigns.groupBy { it?.labels?.firstOrNull { label -> label.key == "fe_frequency" } }.forEach { campaignFrequency ->
                campaignFrequency.value.forEach { campaign ->
                    val show = campaign?.labels?.firstOrNull { label -> label.key == "fe_show" }
                    val campaignId = campaign?.campaignId
                    val frequency = campaignFrequency.key?.value
                    // A missing fe_show label shows the campaign. Only the exact value "true"
                    // shows it otherwise, so "false" or "TRUE" hides it.
                    if ((show == null || show.value == "true") && campaign != null && campaignId != null && frequency != null) {
                        campaignItems.add(toCampaignItem(campaign, campaignId, frequency))
                    }
                }
            }
            campaignItems
        }
    }

    /**
     * An entry without a campaign counts as manually booked: its label comes from the type and its
     * text from the comment. With a campaign, the label and text come from the campaign's labels
     * and strings. A missing cancelled flag means not cancelled.
     */
    fun toHistoryEntry(entry: PointsHistoryModel): PointsHistoryItem {
        val campaign = entry.campaign
        val type = HistoryType.fromString(entry.type ?: "")
        return if (campaign == null) {
            PointsHistoryItem(
                type = type,
                typeLabel = toTypeLabel(type),
                createdAt = entry.createdAt,
                eventDate = entry.customEvent?.eventDate,
                text = entry.comment ?: "",
                value = entry.value,
                iconUrl = entry.iconHref,
                isManuallyBooked = true,
                isCancelled = entry.cancelled ?: false
            )
        } else {
            val label = campaign.labels?.firstOrNull { it.key == "fe_category" }?.value ?: ""
            val labelName = label.lowercase().replace(" ", "_")
            // For a category of "Daily Steps", the filter string is read from
            // category_daily_steps_filter. An empty category discards the label, so typeLabel
            // becomes null.
            val strings = label.let {
                HistoryLabel(it, campaign.strings?.get("category_${labelName}_filter")?.asString ?: "")
            }.takeIf { label.isNotEmpty() }

            val name = campaign.name ?: ""
            // The reason text is empty when the name is empty or its reason string is absent.
            val text = if (name.isNotEmpty()) campaign.strings?.get("points_campaign_${name.lowercase().replace(" ", "_")}_reason")?.asString ?: "" else ""
            PointsHistoryItem(
                type = type,
                typeLabel = strings,
                createdAt = entry.createdAt,
                eventDate = entry.customEvent?.eventDate,
                text = text.ifEmpty { "" },
                value = entry.value,
                iconUrl = entry.iconHref,
                isManuallyBooked = false,
                isCancelled = entry.cancelled ?: false
            )
        }
    }

    /**
     * A null or empty input gives an empty list. Otherwise there is one option per
     * CampaignFrequency except SPECIAL, in enum order, whether or not any campaign uses it. The
     * label comes from the first campaign whose fe_frequency matches, and it is null when no
     * campaign matches or the key is absent.
     */
    fun toFrequencies(allCampaigns: List<CampaignModel?>?): List<FrequencyOptionDomainModel> {
        val campaigns = allCampaigns ?: emptyList()
        return if (campaigns.isNullOrEmpty()) emptyList()
        else {
            val frequencies = mutableListOf<FrequencyOptionDomainModel>()
            CampaignFrequency.values()
                .filter { it != CampaignFrequency.SPECIAL }
                .forEach { f ->
                    val campaign = campaigns.firstOrNull { c ->
                        c?.labels?.firstOrNull { it.key == "fe_frequency" }?.value == f.value
                    }
                    val translationKey = "frequency_${f.value}_title"
                    // In Gson, asString on a JsonNull throws, so that case is handled separately
                    // below; "weekly" would become "Weekly".
                    val string = campaign?.strings?.get(translationKey)
                    // A JSON null translation falls back to the capitalised frequency key
                    val title = when (string) {
                        is JsonNull -> f.value.replaceFirstChar { it.titlecase() }
                        else -> string?.asString
                    }
                    frequencies.add(
                        FrequencyOptionDomainModel(
                            frequencyType = f.value,
                            frequencyLabel = title
                        )
                    )
                }
            frequencies
        }
    }
}
