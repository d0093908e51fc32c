package app.calendar

import java.time.YearMonth

/**
 * One month page of the calendar view.
 */
data class CalendarMonth(val yearMonth: YearMonth)
