/*
 * Describes one calendar day cell as a list item; every field except the date and day background
 * state has a default.
 */
package app.calendar

import com.norvolio.calendar.DayPosition
import listitem.UiModel
import java.time.LocalDate

data class CalendarDateUiModel(
    val date: LocalDate,
    val dayBackgroundState: DayPosition,
    val isEditable: Boolean = false,
    val isPrimaryText: Boolean = true,
    val ringSweepPercent: Float = 0f,
    val isCurrentDay: Boolean = false

) : UiModel
