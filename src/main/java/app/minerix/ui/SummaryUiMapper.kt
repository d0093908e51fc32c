/*
 * Turns an HsSummaryDomainModel into a MineRixUiModel. The day list is padded toward seven
 * entries, sorted newest first, and titled "today", "yesterday", then a short locale date. Week
 * and month each become a single section whose title names 7 or 30 days. Every segment becomes a
 * DeltaModel carrying a trend from the sign of its delta and a category resource; a section is
 * flagged when any segment has category "version".
 */
package app.minerix.ui

import android.content.Context
import android.text.format.DateFormat
import app.locale.LocaleUtils
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import app.ui2.TemplateFormatter
import com.ralnoto.tracker.legacy.utils.DateUtils2
import domain.DayDomainModel
import domain.HsSummaryDomainModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SummaryUiMapper(private val context: Context) {

    /**
     * Uses the resource pattern both to parse domain dates and to write padded dates, so padded
     * days can be matched against existing ones by plain string equality.
     */
    private val dateParser = SimpleDateFormat(context.resources.getString(ResourceIdsPrimary.mineRixDateFormat), LocaleUtils.getDefaultLocale())
    /**
     * Shows only day and month, in the order the default locale prefers.
     */
    private val shortDateFormat = SimpleDateFormat(
        DateFormat.getBestDateTimePattern(LocaleUtils.getDefaultLocale(), "dd/MM"),
        LocaleUtils.getDefaultLocale()
    )

    /**
     * Null or empty input gives seven empty days counting back from today. Seven or more entries
     * are returned unchanged. Otherwise, empty days are put in front of the originals.
     */
    private fun padToSevenDays(lastSevenDays: List<DayDomainModel>?): List<DayDomainModel> {
        val result = mutableListOf<DayDomainModel>()

        if (lastSevenDays.isNullOrEmpty()) {
            // Create completely empty 7 days
            val calendar: Calendar = Calendar.getInstance()
            while (result.size < 7) {
                val date = dateParser.format(calendar.time)
                result.add(DayDomainModel(emptyList(), 0, date))
                calendar.add(Calendar.DAY_OF_YEAR, -1)
            }
            return result
        }

        if (lastSevenDays.size >= 7) {
            // Already has 7 or more days; keep them all
            result.addAll(lastSevenDays)
            return result
        }

        // Partially filled; add empty days for dates that are missing
        val existingDates = lastSevenDays.map { it.date }
        // The list is non-empty here, so this takes the first entry's date, whatever order the
        // list is in, as the starting point of the walk.
        val latestDate: String = existingDates.firstOrNull() ?: existingDates[0]
        val calendar: Calendar = Calendar.getInstance().apply {
            time = dateParser.parse(latestDate) ?: Date()
        }

        // Walks back one day per step from the first entry's date, adding an empty day only where
        // no entry has that exact formatted date string, until empty and original days make seven.
        while (result.size + lastSevenDays.size < 7) {
            // For example, with entries for D, D-1 and D-2, the first three steps match existing
            // dates, and the next four add D-3 to D-6, giving 4 + 3 = 7.
            val currentDate = dateParser.format(calendar.time)
            if (currentDate !in existingDates) {
                result.add(DayDomainModel(emptyList(), 0, currentDate))
            }
            calendar.add(Calendar.DAY_OF_YEAR, -1)
        }

        // Add original days
        result.addAll(lastSevenDays)

        // Empty days come before the originals at this point; toUiModel re-sorts the whole list by
        // date.
        return result
    }

    /**
     * An unknown category, or a null one passed in as "", falls back to the body resource.
     */
    private fun categoryLabelRes(category: String): Int = when (category) {
        "movement" -> DrawableIds.categoryMovement
        "nutrition" -> DrawableIds.categoryNutrition
        "sleep" -> DrawableIds.categorySleep
        "mindfulness" -> DrawableIds.categoryMindfulness
        "indulgences" -> DrawableIds.categoryIndulgences
        "body" -> DrawableIds.categoryBody
        "feelings" -> DrawableIds.categoryFeelings
        "version" -> DrawableIds.categoryVersion
        else -> DrawableIds.categoryBody
    }

    /**
     * Only the sign counts, so deltas of 5 and 1 both give INCREASED.
     */
    private fun trendOf(delta: Int): DeltaModel.DeltaStatus = when {
        delta > 0 -> DeltaModel.DeltaStatus.INCREASED
        delta < 0 -> DeltaModel.DeltaStatus.DECREASED
        else -> DeltaModel.DeltaStatus.UNCHANGED
    }

    fun toUiModel(domain: HsSummaryDomainModel): MineRixUiModel {
        // A null day list stays null instead of being padded, so the day section is null too; an
        // empty list becomes seven empty days.
        val daysList = domain.days?.let { padToSevenDays(it) }

        val summaryDaySection =
            daysList?.sortedWith(DescendingDateComparator())
                ?.mapIndexed { index, day ->
                    val deltas = day.segments.map { segment ->
                        DeltaModel(
                            status = trendOf(segment.delta),
                            delta = categoryLabelRes(segment.category ?: "")
                        )
                    }

                    MineRixDeltaDetailsUiModel(
                        deltaList = deltas,
                        totalDelta = day.value,
                        title =
                            when (index) {
                                // Titles follow position after sorting, so index 0 is the newest
                                // date present, whether or not that date is the current day.
                                0 -> context.getString(ResourceIdsPrimary.today)

                                1 -> context.getString(ResourceIdsPrimary.yesterday)

                                else -> {
                                    // Days from index 2 on are reparsed with dateParser and shown
                                    // in the short day-month format.
                                    val date: Date? = dateParser.parse(day.date)
                                    date?.let { shortDateFormat.format(it) } ?: day.date
                                }
                            },
                        versionChanged = day.segments.any { it.category == "version" }
                    )
                }

        // The week and month sections are built the same way and differ only in their source and
        // in the day_count put into the title.
        val summaryWeekSection = domain.week?.let { week ->
            val deltas = week.segments.map { segment ->
                DeltaModel(
                    status = trendOf(segment.delta),
                    delta = categoryLabelRes(segment.category ?: "")
                )
            }
            MineRixDeltaDetailsUiModel(
                deltaList = deltas,
                totalDelta = week.value,
                title = TemplateFormatter.format(context.getString(ResourceIdsPrimary.summaryLastDaysAmount), "day_count" to "7"),
                versionChanged = week.segments.any { it.category == "version" }
            )
        }

        val summaryMonthSection = domain.month?.let { month ->
            val deltas = month.segments.map { segment ->
                DeltaModel(
                    status = trendOf(segment.delta),
                    delta = categoryLabelRes(segment.category ?: "")
                )
            }
            MineRixDeltaDetailsUiModel(
                deltaList = deltas,
                totalDelta = month.value,
                title = TemplateFormatter.format(context.getString(ResourceIdsPrimary.summaryLastDaysAmount), "day_count" to "30"),
                versionChanged = month.segments.any { it.category == "version" }
            )
        }

        return MineRixUiModel(
            summaryDaySection,
            summaryWeekSection,
            summaryMonthSection
        )
    }

    /**
     * Sorts newest first by swapping the arguments to compareValues, and reads dates through
     * DateUtils2.parseYmdDate rather than dateParser. A null date counts as smallest in
     * compareValues, so such days sort last.
     */
    private class DescendingDateComparator : Comparator<DayDomainModel> {
        override fun compare(left: DayDomainModel, right: DayDomainModel): Int {
            return compareValues(DateUtils2.parseYmdDate(right.date), DateUtils2.parseYmdDate(left.date))
        }
    }

}
