/*
 * Turns goal domain models into detail-screen UI models, and goal completion messages into message
 * UI models, through transform; any other domain model maps to null. For a goal, small extension
 * helpers each derive one piece from the goal. They cover the status banner's text, colours and
 * icon, the days-left and progress labels, category icons and the level summary. Calendar days
 * come from CalendarMapper and the reminder schedule from toScheduleUiModel. For completion
 * messages, links are moved out of the body into a separate list. The helpers that parse dates or
 * the schedule catch failures and fall back to null or an empty string instead of throwing.
 */
package app.goals.ui

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import app.common.AndroidUtils
import app.common.ScoreMapper
import app.domain.DomainModel
import app.goals.ui3.GoalDrawableIds
import app.goals.ui3.ResIds
import app.goals.ui4.CalendarDates
import app.goals4.BannerUiModel
import app.goals4.GoalLevelUiModel
import app.goals4.JoinedGoalDetailsUiModel
import app.resources.DrawableIds
import app.resources.StyleIds
import app.ui2.TemplateFormatter
import com.norvolio.goalDetails.ui.models.GoalCompletionMessageUiModel
import com.norvolio.goalDetails.ui.models.GoalScheduleUiModel
import com.norvolio.network.models.GoalStatus
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.InputValidator
import com.ralnoto.tracker.legacy.utils.Logger2
import goal.card.mapper.GoalCategoryMapper
import app.goals.domain.GoalLevelDomainModel
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import listitem.UiModel
import reminder.GoalCompletionMessage
import reminder.GoalDomainModel
import reminder.ReminderSchedule

/**
 * Maps goal domain models to ui models
 */
class GoalDetailUiMapper(
    private val context: Context,
) : ScoreMapper {

    /**
     * Shared by every mapper instance; category icons receive these 32 dp square bounds before
     * they are returned.
     */
    companion object {
        /**
         * Bounds for category icons
         */
        private val iconBounds = Rect(0, 0, AndroidUtils.dpToPxInt(32), AndroidUtils.dpToPxInt(32))
    }

    /**
     * This helper and the icon, text and tint helpers treat completed as one style and failed or
     * abandoned as another. Any other status gives null, which matches isFinished being false and
     * the banner being hidden.
     */
    private fun GoalDomainModel.statusColor(): Int? {
        return when (this.status()) {
            GoalStatus.COMPLETED -> StyleIds.completedTextColor
            GoalStatus.FAILED,
            GoalStatus.ABANDONED -> StyleIds.failedTextColor

            else -> null
        }
    }

    private fun GoalDomainModel.statusIcon(): Int? {
        return when (this.status()) {
            GoalStatus.COMPLETED -> DrawableIds.completedStatusIcon
            GoalStatus.FAILED,
            GoalStatus.ABANDONED -> DrawableIds.failedStatusIcon

            else -> null
        }
    }

    private fun GoalDomainModel.statusText(): String? {
        return when (this.status()) {
            // The completion date follows the completed string after a leading space, in a short
            // format without the year. Nothing is appended when the status date is null or cannot
            // be parsed.
            GoalStatus.COMPLETED -> context.getString(ResIds.strCompleted) + formatEndDate(statusDate())
            GoalStatus.FAILED,
            GoalStatus.ABANDONED -> context.getString(ResIds.strAbandoned)

            else -> null
        }
    }

    private fun GoalDomainModel.statusTint(): Int? {
        return when (this.status()) {
            GoalStatus.COMPLETED -> StyleIds.completedBackgroundColor
            GoalStatus.FAILED,
            GoalStatus.ABANDONED -> StyleIds.failedBackgroundColor

            else -> null
        }
    }

    private fun GoalDomainModel.buildDaysLeftText(): String? = runCatching {
        val today = LocalDate.now()
        val endDate = LocalDate.parse(this.endDate())
        val daysRemaining = CalendarDates.daysBetween(today, endDate)
        // Exactly one day left shows the finish string, and more than one fills the remaining
        // count into the template. Zero or negative days, or an end date that cannot be parsed,
        // give null.
        when {
            daysRemaining == 1L -> context.getString(ResIds.strFinish)

            daysRemaining > 1L -> TemplateFormatter.format(
                context.getString(ResIds.strDaysRemaining),
                "day" to daysRemaining.toString()
            )

            else -> null
        }
    }.getOrNull()

    private fun formatEndDate(date: String?): String {
        return runCatching {
            if (date == null) {
                ""
            } else {
                // If the parsed value is not a Date, the cast throws, and the surrounding
                // runCatching turns that into an empty string.
                val parsedDate = DateUtils2.parseUtcDate(date) as Date
                " ${DateUtils2.formatWithBestPattern(parsedDate, context.getString(ResIds.strNoYearShortDate))}"
            }
        }.getOrDefault("")
    }

    private fun GoalDomainModel.buildProgressLabel(): String? {
        // The label appears only when periodsCount is positive; a null count counts as 0 and gives
        // no label.
        return if ((periodsCount() ?: 0) > 0) {
            val periodsCountText = periodsCount().toString()
            TemplateFormatter.format(
                context.getString(ResIds.strTodaysProgress),
                "periods_count" to periodsCountText
            )
        } else {
            null
        }
    }

    /**
     * Failed and abandoned goals reuse the failed background colour as their accent, while
     * completed and active goals use the default accent.
     */
    private fun GoalDomainModel.resolveAccentColor(): Int {
        val accentColorStatusIds = listOf(GoalStatus.FAILED, GoalStatus.ABANDONED)
        return if (this.status() in accentColorStatusIds) {
            StyleIds.failedBackgroundColor
        } else {
            StyleIds.defaultAccentColor
        }
    }

    /**
     * Loads category icons
     */
    private fun GoalDomainModel.loadCategoryIcons(): List<Drawable> {
        // Holds at most one icon, the category's. It stays empty when the category is unknown, its
        // icon id is 0, or the drawable cannot be loaded.
        val icons = mutableListOf<Drawable>()
        GoalCategoryMapper.toUiCategory(this@loadCategoryIcons.categoryId())?.let { category ->
            if (category.iconRes != 0) {
                context.getDrawable(category.iconRes)?.let { icons.add(it) }
            }
        }
        // Setting bounds fixes the drawn size of each returned drawable to the shared 32 dp
        // square.
        icons.forEach { it.bounds = iconBounds }
        return icons
    }

    /**
     * True if goal is completed, failed/abandoned
     */
    private fun GoalDomainModel.isFinished(): Boolean {
        return when (this.status()) {
            GoalStatus.COMPLETED -> true
            GoalStatus.FAILED -> true
            GoalStatus.ABANDONED -> true
            else -> false
        }
    }

    /**
     * Builds level ui model with the days count summary
     */
    private fun buildPeriodSummary(level: GoalLevelDomainModel): GoalLevelUiModel {
        // The dot drawables are indexed by level number, so levels 0 to 4 get a drawable and any
        // other level gets null through getOrNull.
        val black = listOf(
            context.getDrawable(GoalDrawableIds.drawableDotGold0),
            context.getDrawable(GoalDrawableIds.drawableDotGold1),
            context.getDrawable(GoalDrawableIds.drawableDotGold2),
            context.getDrawable(GoalDrawableIds.drawableDotGold3),
            context.getDrawable(GoalDrawableIds.drawableDotGold4),
        )
        val currentDay = level.currentDay().toString()
        val totalDays = level.totalDays().toString()
        // For example, current day 3 of 21 total gives "3/21", which is filled in as days_count.
        val daysCountText = "$currentDay/$totalDays"
        val duration = TemplateFormatter.format(
            context.getString(ResIds.strGoalDaysCount),
            "days_count" to daysCountText
        )
        return GoalLevelUiModel(
            level = level.level(),
            duration = duration,
            levelDescription = level.description(),
            levelTitleDrawable = black.getOrNull(level.level()),
            levelTitle = level.title(),
            tags = emptyList(),
            scrollToMeFlag = false,
        )
    }

    /**
     * Finds links in string and put it in highlights
     */
    private fun extractHighlights(text: String?, highlights: MutableList<String>): String {
        var description = text ?: ""
        var matcher = InputValidator.LINK_PATTERN.matcher(description)
        // Each link found is copied into highlights and cut out of the text. The matcher is then
        // rebuilt on the shortened string, because the old one still indexes the original text.
        // The loop ends once no link remains.
        while (matcher.find()) {
            val indices = matcher.start()..<matcher.end()
            highlights.add(description.substring(indices))
            description = description.removeRange(indices)
            matcher = InputValidator.LINK_PATTERN.matcher(description)
        }
        // Only newlines at the very start and end are trimmed; other whitespace and any inner
        // newlines are kept.
        return description.trim('\n')
    }

    /**
     * Transforms domain model to ui model
     */
    override fun transform(domainModel: DomainModel): UiModel? {
        return when (domainModel) {
            is GoalDomainModel -> {
                // The goal's duration string is used directly as days_count. The banner and its
                // action button are shown or hidden together by isFinished. Progress check-out is
                // enabled only for an editable goal without progress tracking.
                JoinedGoalDetailsUiModel(
                    id = domainModel.key(),
                    duration = TemplateFormatter.format(
                        context.getString(ResIds.strGoalDaysCount),
                        "days_count" to domainModel.duration()
                    ),
                    title = domainModel.title(),
                    image = domainModel.image()?.let { Uri.parse(it) },
                    description = domainModel.description(),
                    objectiveDescription = domainModel.objectiveDescription(),
                    isAddedToCalendar = domainModel.isCompleted(),
                    isCheckInVisible = domainModel.isTodayCheckedIn(),
                    categoryIcon = domainModel.loadCategoryIcons(),
                    periodSummary = domainModel.level()?.let { buildPeriodSummary(it) },
                    objective = domainModel.target()?.label(context),
                    banner = BannerUiModel(
                        bannerText = domainModel.statusText(),
                        bannerTextColor = domainModel.statusColor(),
                        bannerBackgroundColor = domainModel.statusTint(),
                        bannerIcon = domainModel.statusIcon(),
                        isBannerVisible = domainModel.isFinished(),
                        isActionButtonHidden = domainModel.isFinished(),
                    ),
                    progressLabel = domainModel.buildProgressLabel(),
                    accentColor = domainModel.resolveAccentColor(),
                    goalImageHint = domainModel.hint(),
                    calendarDayModels = CalendarMapper.toCalendarDayModels(domainModel),
                    daysLeft = domainModel.buildDaysLeftText(),
                    isProgressCheckOutEnabled = domainModel.hasProgress().not() &&
                            domainModel.isEditable(),
                    goalSchedule = domainModel.schedule()?.toScheduleUiModel(),
                )
            }

            is GoalCompletionMessage -> {
                // extractHighlights fills this list as a side effect, and it is then passed on as
                // the action links.
                val highlights = mutableListOf<String>()
                val description = extractHighlights(domainModel.content().body(), highlights)
                // If the image URL fails to parse, the image becomes null instead of the whole
                // mapping failing.
                val imageUri = runCatching {
                    domainModel.content().imageUrl()?.let { Uri.parse(it) }
                }.getOrNull()
                GoalCompletionMessageUiModel(
                    id = domainModel.content().id(),
                    title = domainModel.content().title(),
                    body = description,
                    actionLinkMarkdowns = highlights,
                    image = imageUri,
                )
            }

            else -> null
        }
    }

    fun ReminderSchedule.toScheduleUiModel(): GoalScheduleUiModel? = runCatching {
        // Only the DAILY and WEEKLY codes are accepted. Any other frequency throws, and onFailure
        // logs the error before the result becomes null.
        val frequency = when (reminderFrequency) {
            ReminderSchedule.ReminderFrequency.DAILY.code -> GoalScheduleUiModel.Frequency.DAILY
            ReminderSchedule.ReminderFrequency.WEEKLY.code -> GoalScheduleUiModel.Frequency.WEEKLY
            else -> throw Exception("Unknown goal reminder frequency")
        }
        // The parsed instant is converted to a local date-time in the device's default time zone.
        var scheduleTime = DateUtils2.parseIsoOrNow(time)
            .toInstant()
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime()
        // With the reminder off, the time is forced to 12:00 on the same date; seconds and
        // nanoseconds are left as parsed.
        if (isReminderOn.not()) {
            scheduleTime = scheduleTime
                .withHour(12)
                .withMinute(0)
        }
        GoalScheduleUiModel(
            key = key,
            frequency = frequency,
            time = scheduleTime.toLocalTime(),
            dayOfTheWeek = when (reminderFrequency) {
                // Weekly schedules take their weekday from the parsed date, while daily ones have
                // no weekday.
                ReminderSchedule.ReminderFrequency.WEEKLY.code -> scheduleTime.dayOfWeek
                else -> null
            },
            isReminderOn = isReminderOn,
        )
    }.onFailure { Logger2.logException(it) }.getOrNull()

    /** The schedule's ui model; null without a schedule. */
    @JvmName("scheduleUiModelOf")
    fun toScheduleUiModel(schedule: ReminderSchedule?): GoalScheduleUiModel? = schedule?.toScheduleUiModel()
}
