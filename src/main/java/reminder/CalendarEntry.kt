package reminder

import java.time.LocalDate

/**
 * A day the member marks in a goal's calendar when checking in: completed, missed or still
 * pending. date is written as the goals resource writes calendar dates (yyyy-MM-dd).
 */
data class CalendarEntry(
    val date: String,
    val status: Status,
) {
    enum class Status { Completed, Missed, Pending }

    companion object {
        fun create(date: LocalDate, status: Status): CalendarEntry = CalendarEntry(date.toString(), status)
    }
}
