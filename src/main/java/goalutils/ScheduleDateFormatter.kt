package goalutils

import com.ralnoto.tracker.legacy.utils.DateUtils2
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import java.util.Date

/**
 * Turns a reminder picked on the device (a local time and, for weekly reminders, a weekday) into
 * the ISO-8601 UTC time the goal schedule stores.
 */
object ScheduleDateFormatter {

    /**
     * The next local date on that weekday (today if it matches; today when there is no weekday) at
     * the given time, as an ISO-8601 UTC string.
     */
    @JvmStatic
    fun formatEndDate(time: LocalTime, dayOfTheWeek: DayOfWeek?): String {
        val today = LocalDate.now()
        val date = dayOfTheWeek?.let { today.with(TemporalAdjusters.nextOrSame(it)) } ?: today
        val instant = LocalDateTime.of(date, time).atZone(ZoneId.systemDefault()).toInstant()
        return DateUtils2.toIsoUtcString(Date.from(instant))
    }
}
