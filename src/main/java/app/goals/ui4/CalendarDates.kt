/*
 * Date and time helpers for goal scheduling and the goal calendar, built on java.time and the
 * system locale. The functions share no state. Several of them read the current date or time, so
 * their results depend on when they run. Calendar entries are matched by comparing their date
 * string with today's date in ISO format.
 */
package app.goals.ui4

import android.content.Context
import android.text.format.DateFormat
import app.calendar.CalendarDateUiModel
import app.locale.LocaleUtils
import com.norvolio.network.models.GoalCalendarDateModel
import com.norvolio.network.models.GoalCalendarStatus
import com.norvolio.network.models.UserGoalModel
import com.ralnoto.tracker.legacy.utils.Logger2
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.chrono.IsoChronology
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import java.time.temporal.WeekFields
import kotlin.math.abs

object CalendarDates {
    fun nextOccurrence(time: LocalTime, week: DayOfWeek?): String {
        var date = LocalDate.now()
        // If the time has already passed today, the search starts tomorrow, then moves forward 0
        // to 6 days to reach week. On a Wednesday at 10:00 with 09:00 and MONDAY, it starts on
        // Thursday; 1 - 4 = -3 becomes 4 days, which gives Monday at 09:00.
        if (time.isBefore(LocalTime.now())) date = date.plusDays(1L)
        var next = LocalDateTime.of(date, time)
        if (week != null && date.dayOfWeek != week) {

            val dayOfWeekNearest = week.value - date.dayOfWeek.value
            val weekDaysWithin7Days = if (dayOfWeekNearest < 0) 7 + dayOfWeekNearest else dayOfWeekNearest
            next = LocalDateTime.of(date.plusDays(weekDaysWithin7Days.toLong()), time)
        }
        return next.atZone(ZoneId.systemDefault()).toInstant().toString()
    }

    // Yields every date from startDate up to and including endDate
    fun dateRange(startDate: LocalDate, endDate: LocalDate): Sequence<LocalDate> {
        var current = startDate
        // A seedless generateSequence can be iterated only once. It ends at the first null,
        // returned once current passes endDate, so it is empty if startDate is after endDate.
        return generateSequence { current.takeIf { !it.isAfter(endDate) }?.also { current = it.plusDays(1) } }
    }

    fun currentMonth() = YearMonth.from(LocalDate.now())

    /**
     * Moving from back one day makes the count include both ends: the same day gives 1, and the
     * 1st to the 3rd gives 3.
     */
    fun daysBetween(from: LocalDate, to: LocalDate) = ChronoUnit.DAYS.between(from.minusDays(1), to)

    fun weekDaysStartingFromLocale(): Array<DayOfWeek> {
        val locale = LocaleUtils.getSystemLocale()
        val firstDayOfWeek = WeekFields.of(locale).firstDayOfWeek
        val days = DayOfWeek.values()
        // values() runs Monday to Sunday. A Sunday-first locale has ordinal 6, so Sunday comes
        // first, followed by Monday to Saturday.
        return if (firstDayOfWeek != DayOfWeek.MONDAY)
            days.sliceArray(firstDayOfWeek.ordinal..days.lastIndex) + days.sliceArray(0 until firstDayOfWeek.ordinal)
        else days
    }

    fun todayValue(calendar: List<GoalCalendarDateModel>): Double? {
        val today = LocalDate.now().format(DateTimeFormatter.ISO_DATE)
        return calendar.find { it.date == today }?.value
    }

    fun monthsSpan(visibleMonth: YearMonth, calendarDayUiModels: List<CalendarDateUiModel>): CalendarMonthsSpan {
        return if (calendarDayUiModels.isEmpty()) {
            CalendarMonthsSpan(visibleMonth, 0L to 0L)
        } else {
            // The first and last entries are taken as the earliest and latest months, so the list
            // must be in date order.
            val start = YearMonth.from(calendarDayUiModels.first().date)
            val end = YearMonth.from(calendarDayUiModels.last().date)
            val startMonth: YearMonth
            val startToCurrent: Long
            val visibleToEnd: Long
            // Days from March to June with May visible give May and (2, 1). With August visible,
            // the anchor is clamped to June, which gives (3, 0).
            if (visibleMonth.isAfter(end)) {
                startMonth = end
                startToCurrent = abs(ChronoUnit.MONTHS.between(startMonth, start))
                visibleToEnd = 0L
            } else {
                startMonth = visibleMonth
                startToCurrent = abs(ChronoUnit.MONTHS.between(startMonth, start))
                visibleToEnd = abs(ChronoUnit.MONTHS.between(startMonth, end))
            }
            CalendarMonthsSpan(startMonth, startToCurrent to visibleToEnd)
        }
    }

    fun dayName(day: DayOfWeek): String = day.getDisplayName(java.time.format.TextStyle.FULL, LocaleUtils.getSystemLocale())

    fun isCompletedToday(userGoal: UserGoalModel): Boolean {
        val today = LocalDate.now().format(DateTimeFormatter.ISO_DATE)
        return userGoal.calendar.any {
            GoalCalendarStatus.COMPLETE.statusName == it.status && it.date == today
        }
    }

    fun formatTime(context: Context, localTime: LocalTime): String {
        return try {
            val pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(null, FormatStyle.SHORT, IsoChronology.INSTANCE, LocaleUtils.getSystemLocale())
            // For the 24-hour setting, h becomes H and the am/pm marker a is dropped, so h:mm a
            // becomes H:mm.
            val patternReplaced = if (DateFormat.is24HourFormat(context)) pattern.replace("h", "H").replace("a", "").trim() else pattern
            localTime.format(DateTimeFormatter.ofPattern(patternReplaced))
        } catch (th: Throwable) {
            Logger2.logException(th)
            ""
        }
    }

    data class CalendarMonthsSpan(
        val currentMonth: YearMonth,
        val monthsSpan: Pair<Long, Long>
    )
}
