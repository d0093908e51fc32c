package app.calendar

import java.time.LocalDate

/**
 * One day cell of the calendar view.
 */
data class CalendarDay(val date: LocalDate)
