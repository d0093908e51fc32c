package app.goals.ui

import app.calendar.CalendarDateUiModel
import app.goals.ui4.CalendarDates
import com.norvolio.calendar.DayPosition
import com.norvolio.calendar.DayPosition.Hidden
import com.norvolio.calendar.DayPosition.Inside
import com.norvolio.calendar.DayPosition.Outside
import com.norvolio.calendar.DayPosition.Selected
import com.norvolio.network.models.GoalCalendarStatus
import java.time.LocalDate
import reminder.CalendarEntry
import reminder.GoalDomainModel

object CalendarMapper {

    /**
     * Keys are entry dates, values are entry day positions
     */
    private fun buildStatusMap(
        goal: GoalDomainModel,
        today: LocalDate
    ): Map<LocalDate, DayPosition> {
        val goalDays = goal.entries().associate { entry ->
            val date = LocalDate.parse(entry.date())
            // An entry for today that is not complete shows as Inside, while past days that are
            // not complete show as Hidden.
            val defaultPosition = if (date == today) Inside else Hidden
            // Dates strictly after today are Outside whatever their status; only today and past
            // dates look at the entry status.
            val position = if (!date.isBefore(today) && !date.isEqual(today)) {
                Outside
            } else {
                when (entry.status()) {
                    GoalCalendarStatus.COMPLETE.statusName -> Selected
                    GoalCalendarStatus.INCOMPLETE.statusName -> defaultPosition

                    else -> defaultPosition
                }
            }
            date to position
        }

        // Guarantees that today always has a position, adding it as Inside when the goal has no
        // entry for today.
        return if (!goalDays.containsKey(today)) {
            goalDays.withDefaultEntry(today)
        } else {
            goalDays
        }
    }

    /**
     * Keys are entry dates, values are progress fractions capped at 1
     */
    private fun buildProgressMap(goal: GoalDomainModel): Map<LocalDate, Float> {
        if (goal.hasProgress().not()) {
            return emptyMap()
        }
        // The target is divided by 100, so the result below is a percentage that is then turned
        // into a fraction. For example, target 50 gives 0.5, and progress 25 gives 25 / 0.5 = 50,
        // capped at 100, then / 100 = 0.5.
        val targetValue = (goal.targetValue() ?: 0.0) / 100F
        return goal.entries().associate {
            val inputProgress = (it.progress() / targetValue).coerceAtMost(100.0).toFloat() / 100F
            LocalDate.parse(it.date()) to inputProgress
        }
    }

    fun toCalendarDayModels(goal: GoalDomainModel): List<CalendarDateUiModel> {
        val today = LocalDate.now()
        val hasProgress = goal.hasProgress()
        return runCatching {
            val statusMap: Map<LocalDate, DayPosition> = buildStatusMap(goal, today)
            val progressMap: Map<LocalDate, Float> = buildProgressMap(goal)
            val startDate = LocalDate.parse(goal.startDate())
            val endDate = LocalDate.parse(goal.endDate())
            // The editable window includes both ends. For example, with lookbackDays 3 and today
            // the 10th, the threshold is the 7th, and the dates from the 7th through the 10th are
            // clickable.
            val lookbackThreshold = today.minusDays(goal.lookbackDays().toLong())
            CalendarDates.dateRange(startDate, endDate).map { date ->
                val isClickable = date.isAfter(lookbackThreshold.minusDays(1)) &&
                        date.isBefore(today.plusDays(1))
                // Days are editable only for goals without progress tracking and only inside the
                // lookback window. Dates missing from the status map become Outside, and dates
                // missing from the progress map get no ring.
                CalendarDateUiModel(
                    date = date,
                    dayBackgroundState = statusMap[date] ?: Outside,
                    isEditable = hasProgress.not() && isClickable,
                    ringSweepPercent = progressMap[date] ?: 0F,
                    isCurrentDay = date == today
                )
            }.toList()
        }.getOrDefault(emptyList())
    }

    fun toDomainEntries(calendarDayUiModels: List<CalendarDateUiModel>): Set<CalendarEntry> {
        return calendarDayUiModels
            .map {
                // Inside, Outside and any other position all map to Pending, so only Selected and
                // Hidden carry a definite result.
                val status = when (it.dayBackgroundState) {
                    Selected -> CalendarEntry.Status.Completed
                    Hidden -> CalendarEntry.Status.Missed
                    else -> CalendarEntry.Status.Pending
                }
                CalendarEntry.create(
                    date = it.date,
                    status = status,
                )
            }.toSet()
    }

    /**
     * Copies the map first, so the original is left unchanged, and then sets today to Inside.
     */
    private fun Map<LocalDate, DayPosition>.withDefaultEntry(today: LocalDate): Map<LocalDate, DayPosition> =
        this.toMutableMap().also { it[today] = Inside }
}
