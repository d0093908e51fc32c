package app.goals4

import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.ColorInt
import app.calendar.CalendarDateUiModel
import com.norvolio.goalDetails.ui.models.GoalScheduleUiModel
import listitem.UiModel

/**
 * periodsLeftToCompleteTextColor is a resolved color int, not a resource id. level and schedule
 * may be null, and calendarDayUiModels may be empty.
 */
data class JoinedGoalDetailsUiModel (
    val key : String,
    val duration: String,
    val title: String?,
    val image: Uri?,
    val description: String?,
    val objectiveDescription: String?,
    val isCompleted: Boolean,
    val isTodayCheckedIn: Boolean,
    val tags: List<Drawable>,
    val level: GoalLevelUiModel?,
    val targetLabel: String?,
    val bannerUiModel: BannerUiModel?,
    val periodsLeftToCompleteText: String?,
    @ColorInt val periodsLeftToCompleteTextColor: Int?,
    val hint: String?,
    val calendarDayUiModels : List<CalendarDateUiModel>,
    val daysInGoalLeft: String?,
    val isCalendarEditable : Boolean,
    val schedule: GoalScheduleUiModel?,
) : UiModel {

    companion object {
        /**
         * Builds the joined goal's details from the names the goal detail mapper uses: whether it
         * is completed (isAddedToCalendar) and checked in today (isCheckInVisible), its category
         * icons as tags, its level (periodSummary), the target text (objective), the banner, the
         * periods-left text with its colour (progressLabel, accentColor), the hint, the calendar
         * days, the days-left text, whether the calendar can be edited and the reminder schedule.
         */
        operator fun invoke(
            id: String,
            duration: String,
            title: String?,
            image: Uri?,
            description: String?,
            objectiveDescription: String?,
            isAddedToCalendar: Boolean,
            isCheckInVisible: Boolean,
            categoryIcon: List<Drawable>,
            periodSummary: GoalLevelUiModel?,
            objective: String?,
            banner: BannerUiModel?,
            progressLabel: String?,
            accentColor: Int?,
            goalImageHint: String?,
            calendarDayModels: List<CalendarDateUiModel>,
            daysLeft: String?,
            isProgressCheckOutEnabled: Boolean,
            goalSchedule: GoalScheduleUiModel?,
        ) = JoinedGoalDetailsUiModel(
            id, duration, title, image, description, objectiveDescription, isAddedToCalendar,
            isCheckInVisible, categoryIcon, periodSummary, objective, banner, progressLabel,
            accentColor, goalImageHint, calendarDayModels, daysLeft, isProgressCheckOutEnabled,
            goalSchedule,
        )
    }
}
