/*
 * Turns domain models for campaigns, earning history, history filters and points expiry into UI
 * models, and builds promotion banners from available programs. transform is the single entry
 * point: it checks the runtime type of each DomainModel and hands it to a per-type builder. It
 * returns null for unknown types, unmatched campaign frequencies, empty categories and month
 * groups whose date fails to parse. Dates go through SimpleDateFormat instances in the companion
 * object, which every mapper instance shares. Localized strings come from the Context passed to
 * the constructor, with placeholders filled by TemplateFormatter, and several formatting steps
 * fall back to "-" instead of failing.
 */
package app.deeplink3

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import app.domain.model2.CampaignDomainModel
import app.domain.model2.CategoryDomainModel
import app.domain.model2.EarningHeaderDomainModel
import app.domain.model2.FrequencyFilterDomainModel
import app.domain.model2.CampaignFrequency
import app.domain.model2.PointsExpiryDomainModel
import app.domain.model2.SpecialDomainsDomainModel
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.UnitConverter
import app.common.ScoreMapper
import app.domain.DomainModel
import app.history.HistoryFilter
import app.history.HistoryHeader
import app.history.MonthGroup
import history.PointsHistoryItem
import history.HistoryType
import app.history.EarningHistoryUiModel
import app.history.HistoryFilterUiModel
import app.history.HistoryHeaderUiModel
import app.history.HistoryItemsUiModel
import app.history.HistorySubCategoryTypeUiModel
import app.info.InfoUiModel
import listitem.UiModel
import app.locale.LocaleUtils
import app.points.ui.CampaignCategoryTitleUiModel
import app.points.ui.CampaignMonthlyUiModel
import app.points.ui.CampaignSpecialUiModel
import app.points.ui.CampaignWeeklyUiModel
import app.points.ui.CampaignYearlyItemUiModel
import app.points.ui.EarningHeaderUiModel
import app.points.ui.FrequencyFilterUiModel
import app.points.ui.FrequencyUiModelMapper
import app.points.ui.PointsExpiryUiModel
import app.points.ui.SpecialsUiModel
import app.programs.model.AvailableProgramsItem.AvailableProgram
import app.promotion.PromotionUiModel
import ui.subcategory.SubCategoryTypeMapper
import app.ui2.TemplateFormatter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.util.Calendar

/**
 * Holds the Context only to look up string resources for hints and notices.
 */
class CampaignMapper(
    private val context: Context
) : ScoreMapper {

    /**
     * Formats are built once, when the class loads, using the locale LocaleUtils reports as
     * default at that moment.
     */
    companion object {
        /**
         * Six-digit year-then-month keys, used both to parse history header months and to compare
         * them against formatted dates.
         */
        private val monthFormat =
            SimpleDateFormat("yyyyMM", LocaleUtils.getDefaultLocale())
        /**
         * Parses the plain day string of a MonthGroup.
         */
        private val isoDateFormat =
            SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getDefaultLocale())
        /**
         * Short month name plus day, used for the event date hint and the campaign end date.
         */
        private val monthDayFormat =
            SimpleDateFormat("MMM dd", LocaleUtils.getDefaultLocale())
        /**
         * Never formats directly; toPointsExpiryNotice only reads its pattern as a skeleton for
         * getBestDateTimePattern.
         */
        private val slashDateFormat =
            SimpleDateFormat("dd/MM/yyyy", LocaleUtils.getDefaultLocale())
    }

    /**
     * Orders filter entries by localized subcategory value; compareValues puts a null value before
     * any non-null one, and both arguments must be non-null.
     */
    class RewardComparator : Comparator<HistorySubCategoryTypeUiModel> {
        override fun compare(o1: HistorySubCategoryTypeUiModel?, o2: HistorySubCategoryTypeUiModel?): Int {
            return compareValues(o1!!.subcategoryLocalizedValue, o2!!.subcategoryLocalizedValue)
        }

    }

    /**
     * If parsing either URI throws, Uri.EMPTY is used instead; missing text fields become empty
     * strings, and a banner is never marked in progress.
     */
    private fun toBanner(program: AvailableProgram): PromotionUiModel {
        val actionUri = runCatching { Uri.parse(program.uri) }.getOrDefault(Uri.EMPTY)
        val imageUri = runCatching { Uri.parse(program.imageUri) }.getOrDefault(Uri.EMPTY)
        return PromotionUiModel(
            imageUri = imageUri,
            title = program.name.orEmpty(),
            description = program.description.orEmpty(),
            actionLabel = program.lead.orEmpty(),
            actionUri = actionUri,
            isInProgress = false
        )
    }

    /**
     * Sorts all but the element at index 0, which stays on top; for example [All, C, A, B] becomes
     * [All, A, B, C]. Lists of zero or one element are left as they are.
     */
    private fun <T> MutableList<T>.sortKeepingFirst(comparator: Comparator<T>) {
        if (size > 1) {
            // removing first element
            val first = first()
            // After removal a two-element list has one element left, so the inner size check skips
            // the sort.
            removeAt(0)
            // sorting rest of them
            if (size > 1) sortWith(comparator)
            // add first on top
            add(0, first)
        }
    }

    // Only hints the event date when it falls on another day than the entry itself
    private fun expiryDateHint(item: PointsHistoryItem): String? {
        // Expired entries never get a hint, even if they carry an event date.
        if (item.status == HistoryType.EXPIRED) {
            return null
        }

        // Copied into a local so the null check below smart-casts it to a non-null String.
        val eventDate = item.eventDate
        if (eventDate.isNullOrEmpty()) {
            return null
        }
        // True only when both timestamps parse and land on different calendar days in the device's
        // zone; any parse failure yields false, so no hint is shown.
        val timeDay = runCatching {
            val time = DateUtils2.parseCalendar(item.timestamp, "yyyy-MM-dd'T'HH:mm:ss'Z'").time
            val showDate = DateUtils2.parseCalendar(eventDate, "yyyy-MM-dd'T'HH:mm:ss'Z'")
            time.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() !=
                    showDate.time.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        }
            .getOrDefault(false)
        return if (timeDay) {
            // If the event date fails to parse with the date-only pattern, the hint still appears,
            // showing "-" as the date.
            val formattedDate = runCatching {
                monthDayFormat.format(
                    DateUtils2.parseCalendar(
                        eventDate,
                        "yyyy-MM-dd"
                    ).time
                )
            }
                .getOrDefault("-")
            TemplateFormatter.format(
                context.getString(R.string.points_history_event_date_hint),
                "event_date" to formattedDate
            )
        } else {
            null
        }
    }

    /**
     * The status decides which column the amount goes to: EARNED or a null status fill earned,
     * SPENT fills spent, EXPIRED fills spent and swaps the description for the localized expired
     * label, and any other status leaves both empty.
     */
    private fun toHistoryItem(item: PointsHistoryItem): EarningHistoryUiModel {
        var description: String = item.description.orEmpty()
        var earned: Double? = null
        var spent: Double? = null
        when (item.status) {
            HistoryType.EARNED -> earned = item.amount
            HistoryType.SPENT -> spent = item.amount
            HistoryType.EXPIRED -> {
                spent = item.amount
                description = context.getString(R.string.points_history_status_expired)
            }
            null -> {
                earned = item.amount
            }
            else -> Unit
        }
        // A struck-through entry gets a dedicated colour resource; otherwise a null colour is
        // passed.
        return EarningHistoryUiModel(
            iconUrl = item.iconUrl,
            eventDescBody = description,
            eventHint = expiryDateHint(item),
            earned = earned,
            spent = spent,
            isTextStruckThrough = item.isStruckThrough,
            textColor = if (item.isStruckThrough) R.color.history_struck_through else null
        )
    }

    /**
     * Builds the localized expiry sentence from the formatted amount and date; either value falls
     * back to "-" if formatting throws.
     */
    private fun toPointsExpiryNotice(item: PointsExpiryDomainModel): PointsExpiryUiModel {
        val amount = runCatching {
            UnitConverter.formatStringAmount(item.earned.toString())
        }
            .getOrDefault("-")
        // Adapts the day/month/year skeleton to the locale's own field order and separators.
        val pattern = DateFormat.getBestDateTimePattern(
            LocaleUtils.getDefaultLocale(),
            slashDateFormat.toPattern()
        )
        val formatting = SimpleDateFormat(pattern, LocaleUtils.getDefaultLocale())
        val expirationDate = runCatching {
            // A null expiration date gives "-". A null parse result passes an empty string to
            // format, which SimpleDateFormat rejects with an exception, so runCatching also yields
            // "-" in that case.
            item.expirationDate?.let {
                formatting.format(
                    DateUtils2.fromStringToDateWithoutTime(it) ?: ""
                )
            } ?: "-"
        }
            .getOrDefault("-")
        val text = TemplateFormatter.format(
            context.getString(R.string.points_expiration_notice),
            "points_amount" to amount,
            "expiration_date" to expirationDate
        )
        // alignToStart is taken directly from isMultipleExpires.
        return PointsExpiryUiModel(
            text = text,
            alignToStart = item.isMultipleExpires
        )
    }

    /**
     * Dispatches on the runtime type of the model; any type not listed here maps to null.
     */
    override fun transform(domainModel: DomainModel): UiModel? = when (domainModel) {
        is EarningHeaderDomainModel -> EarningHeaderUiModel(
            balance = domainModel.balance.toInt(),
            uri = domainModel.uri
        )
        // Campaigns
        is CampaignDomainModel -> {
            // The frequency is matched against each enum's value; a campaign with any other value
            // maps to null.
            val frequencyType = domainModel.campaignFrequencyType
            when {
                frequencyType == CampaignFrequency.WEEKLY.value -> toWeeklyCampaign(domainModel)
                frequencyType == CampaignFrequency.MONTHLY.value -> toMonthlyCampaign(domainModel)
                frequencyType == CampaignFrequency.YEARLY.value -> toYearlyCampaign(domainModel)
                else -> null
            }
        }
        is CategoryDomainModel -> if (domainModel.category.isNotEmpty()) toCategory(domainModel) else null
        is SpecialDomainsDomainModel -> toCampaignList(domainModel)
        // Earning History
        is HistoryHeader -> {
            // Null when the header has no date, which the elvis below treats as the first month.
            // Otherwise it is true only when the date formats to the header's month key.
            val isCurrentPeriod = domainModel.date?.let { monthFormat.format(it) == domainModel.month }
            // isLastMonth is false only when the header month equals the current calendar month;
            // the month parse here is not wrapped, so a ParseException reaches the caller.
            HistoryHeaderUiModel(
                month = monthFormat.parse(domainModel.month),
                earned = domainModel.earned.toInt(),
                isFistMonth = isCurrentPeriod ?: true,
                isLastMonth = domainModel.month != monthFormat.format(Calendar.getInstance().time)
            )
        }
        is HistoryFilter -> {
            // Names that fromName cannot resolve become null and are removed by filterNotNull
            // below.
            val activeFilter = domainModel.activeSubCategories.map { SubCategoryTypeMapper.fromName(it) }
            val filter = domainModel.subCategories
                .mapNotNull {
                    // Subcategories with no UI mapping are dropped before sorting.
                    SubCategoryTypeMapper.toUiModel(context, it)
                }.toMutableList()
            // The first mapped entry stays on top; the rest are ordered by localized name.
            filter.sortKeepingFirst(RewardComparator())
            HistoryFilterUiModel(
                activeSubCategories = activeFilter.filterNotNull(),
                subCategories = filter
            )
        }
        is MonthGroup -> try {
            // A null date becomes an empty string, which fails to parse, so the group is logged
            // and mapped to null.
            val date = isoDateFormat.parse(domainModel.date.orEmpty())
            // A null total becomes 0.0, and entries that are not PointsHistoryItem are skipped.
            HistoryItemsUiModel(
                date = date,
                total = domainModel.total?.toDouble() ?: 0.0,
                historyItems = domainModel.entries.mapNotNull { if (it is PointsHistoryItem) toHistoryItem(it) else null },
                lastPage = domainModel.isLastPage
            )
        } catch (e: ParseException) {
            Logger2.logInfo("Parse time day failed")
            null
        }
        is FrequencyFilterDomainModel -> {
            // Maps the active frequency and each available frequency with the same mapper.
            FrequencyFilterUiModel(
                activeFrequency = FrequencyUiModelMapper.fromDomain(domainModel.active),
                frequencies = domainModel.frequencies.map {
                    FrequencyUiModelMapper.fromDomain(it)
                }
            )
        }
        is PointsExpiryDomainModel -> toPointsExpiryNotice(domainModel)
        else -> null
    }

    /**
     * transform calls this only for non-empty categories.
     */
    fun toCategory(categoryDomainModel: CategoryDomainModel): UiModel {
        return CampaignCategoryTitleUiModel(
            title = categoryDomainModel.category
        )
    }

    /**
     * Totals scale by campaignOrder: with rewardPoints 5, campaignProgress 2 and campaignOrder 10,
     * totalPoints is 50 and earnedPoints is 20.
     */
    fun toMonthlyCampaign(campaignDomainModel: CampaignDomainModel): CampaignMonthlyUiModel {
        return CampaignMonthlyUiModel(
            campaignTitle = campaignDomainModel.campaignTitle,
            campaignDescription = campaignDomainModel.campaignDescription,
            campaignIcon = campaignDomainModel.campaignIcon,
            availableSlots = campaignDomainModel.rewardPoints,
            usedSlots = campaignDomainModel.campaignProgress,
            pointsRule = campaignDomainModel.campaignOrder,
            totalPoints = campaignDomainModel.rewardPoints * campaignDomainModel.campaignOrder,
            earnedPoints = campaignDomainModel.campaignProgress * campaignDomainModel.campaignOrder,
            isSuccess = campaignDomainModel.isActive,
            earnedPointToday = campaignDomainModel.isCompleted,
            link = campaignDomainModel.link
        )
    }

    /**
     * Uses the same slot and point arithmetic as the monthly mapping.
     */
    fun toYearlyCampaign(campaignDomainModel: CampaignDomainModel): CampaignYearlyItemUiModel {
        return CampaignYearlyItemUiModel(
            campaignTitle = campaignDomainModel.campaignTitle,
            campaignDescription = campaignDomainModel.campaignDescription,
            availableSlots = campaignDomainModel.rewardPoints,
            usedSlots = campaignDomainModel.campaignProgress,
            pointsRule = campaignDomainModel.campaignOrder,
            campaignIcon = campaignDomainModel.campaignIcon,
            isSuccess = campaignDomainModel.isActive,
            earnedPoints = campaignDomainModel.campaignProgress * campaignDomainModel.campaignOrder,
            earnedPointsToday = campaignDomainModel.isCompleted,
            totalPoints = campaignDomainModel.rewardPoints * campaignDomainModel.campaignOrder,
            link = campaignDomainModel.link
        )
    }

    /**
     * Uses the same field mapping as the yearly campaign but produces the weekly UI type.
     */
    fun toWeeklyCampaign(campaignDomainModel: CampaignDomainModel): CampaignWeeklyUiModel {
        return CampaignWeeklyUiModel(
            campaignTitle = campaignDomainModel.campaignTitle,
            campaignDescription = campaignDomainModel.campaignDescription,
            availableSlots = campaignDomainModel.rewardPoints,
            usedSlots = campaignDomainModel.campaignProgress,
            pointsRule = campaignDomainModel.campaignOrder,
            campaignIcon = campaignDomainModel.campaignIcon,
            isSuccess = campaignDomainModel.isActive,
            earnedPoints = campaignDomainModel.campaignProgress * campaignDomainModel.campaignOrder,
            earnedPointsToday = campaignDomainModel.isCompleted,
            totalPoints = campaignDomainModel.rewardPoints * campaignDomainModel.campaignOrder,
            link = campaignDomainModel.link
        )
    }

    /**
     * Every element is cast to CampaignDomainModel, so an element of any other type throws
     * ClassCastException. The capacity of 10 only sizes the list at the start.
     */
    fun toCampaignList(domainModel: SpecialDomainsDomainModel): SpecialsUiModel {
        val campaignSpecialUiModelList = ArrayList<CampaignSpecialUiModel>(10)
        domainModel.specialDomainModels.map { it as CampaignDomainModel }.forEach {

            // Besides the usual slot and point figures, each special campaign carries its
            // frequency title and an end-date hint.
            val currentCampaign = CampaignSpecialUiModel(
                campaignFrequencyTitle = it.campaignFrequencyTitle,
                campaignTitle = it.campaignTitle,
                campaignDescription = it.campaignDescription,
                pointsRule = it.campaignOrder,
                usedSlots = it.campaignProgress,
                availableSlots = it.rewardPoints,
                campaignIcon = it.campaignIcon,
                isSuccess = it.isActive,
                earnedPoints = it.campaignProgress * it.campaignOrder,
                totalPoints = it.rewardPoints * it.campaignOrder,
                earnedPointsToday = it.isCompleted,
                link = it.link,
                endsAt = endDateHint(it)
            )
            campaignSpecialUiModelList.add(currentCampaign)
        }
        return SpecialsUiModel(campaignSpecialUiModelList)
    }

    /**
     * A null or empty list gives false with no banners; otherwise the flag is true and each
     * program becomes one banner.
     */
    fun toBanners(programs: List<AvailableProgram>?): InfoUiModel {
        if (!programs.isNullOrEmpty()) {
            return InfoUiModel(true, programs.map { toBanner(it) })
        }
        return InfoUiModel(false, emptyList())
    }

    /**
     * campaignStatus is parsed as a UTC timestamp and shown as month and day. A null value or a
     * parse failure puts "-" in the sentence.
     */
    private fun endDateHint(campaign: CampaignDomainModel): String {
        return TemplateFormatter.format(
            context.getString(R.string.special_campaign_end_date),
            "date" to runCatching {
                campaign.campaignStatus?.let {
                    monthDayFormat.format(
                        DateUtils2.parseCalendar(
                            it,
                            "yyyy-MM-dd'T'HH:mm:ss'Z'"
                        ).time
                    )
                } ?: "-"
            }.getOrDefault("-")
        )
    }
}
