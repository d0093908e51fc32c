package app.goals4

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
    val tags: List<String>,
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
) : UiModel
