/*
 * Extension functions that set up a CalendarViewStyled as a scrollable month range and change
 * which days are selected. setupCalendar sets the month range, installs a CalendarDayBinder that
 * holds the day models, and wires the previous/next arrows and the month title to the scroll
 * position. toggleDaySelection moves one day to its next background state, swaps an updated copy
 * of the list into that same binder and asks the calendar to refresh. The binder installed by
 * setupCalendar must be in place before the other functions act: they reach it through a safe cast
 * and do nothing if the cast fails.
 */
package com.norvolio.calendar

import android.view.View
import android.widget.TextView
import app.binder.CalendarView
import app.calendar.CalendarDateUiModel
import app.calendar.CalendarMonth
import app.calendar.CalendarWeekDaysAdapter
import app.goals.ui4.CalendarDates
import app.locale.LocaleUtils
import java.time.YearMonth
import java.time.format.TextStyle

internal fun CalendarViewStyled.setupCalendar(
   calendarUiModels: List<CalendarDateUiModel>,
   visibleMonth: YearMonth,
   monthsBefore: Long,
   monthsAfter: Long,
   scrollToPrev: View,
   scrollToNext: View,
   monthTv: TextView,
   selectionEnabled: Boolean,
   onDateClicked: (List<CalendarDateUiModel>, CalendarDateUiModel) -> Unit
): CalendarView {
   // The range is counted from visibleMonth, so monthsBefore = 0 makes firstMonth equal
   // visibleMonth and the previous arrow starts hidden.
   val firstMonth = visibleMonth.minusMonths(monthsBefore)
   val lastMonth = visibleMonth.plusMonths(monthsAfter)

   // The week starts on the first weekday in the list for the current locale.
   setup(
      firstMonth,
      lastMonth,
      CalendarDates.weekDaysStartingFromLocale().first()
   )
   scrollToMonth(visibleMonth)
   monthHeaderBinder = CalendarWeekDaysAdapter()
   dayBinder = CalendarDayBinder(calendarUiModels, colors, onDateClicked, selectionEnabled)
   // Arrow visibility is set once here for the starting month; the listeners below keep it
   // current.
   scrollToPrev.visibility = if (firstMonth == visibleMonth) View.INVISIBLE else View.VISIBLE
   scrollToNext.visibility = if (lastMonth == visibleMonth) View.INVISIBLE else View.VISIBLE
   scrollToPrev.setOnClickListener {
      // Scrolling steps one month from the first visible month; if no month is visible, the click
      // does nothing.
      findFirstVisibleMonth()?.let {
         smoothScrollToMonth(
            it.yearMonth.minusMonths(1)
         )
         scrollToNext.visibility = View.VISIBLE
         // The arrows are updated right away from the target month instead of waiting for the
         // scroll listener, so a quick second tap sees the right state.
         scrollToPrev.visibility = if (firstMonth == it.yearMonth.minusMonths(1)) View.INVISIBLE else View.VISIBLE
      }
   }
   scrollToNext.setOnClickListener {
      findFirstVisibleMonth()?.let {
         smoothScrollToMonth(
            it.yearMonth.plusMonths(1)
         )
         scrollToNext.visibility = if (lastMonth == it.yearMonth.plusMonths(1)) View.INVISIBLE else View.VISIBLE
         scrollToPrev.visibility = View.VISIBLE
      }
   }

   // Runs whenever the visible month changes. It hides an arrow at either end of the range and
   // shows the month's full name in the system locale, lowercased and then with its first
   // character title-cased.
   monthScrollListener = {
      scrollToPrev.visibility = if (it.yearMonth == firstMonth) View.INVISIBLE else View.VISIBLE
      scrollToNext.visibility = if (it.yearMonth == lastMonth) View.INVISIBLE else View.VISIBLE
      monthTv.text = it.yearMonth.month.getDisplayName(
         TextStyle.FULL, LocaleUtils.getSystemLocale()
      ).lowercase().replaceFirstChar {
         if (it.isLowerCase()) it.titlecase(
            LocaleUtils.getSystemLocale()
         ) else it.toString()
      }
   }
   return this
}

/**
 * Returns null when no month is visible.
 */
internal fun CalendarViewStyled.getCurrentMonth(): CalendarMonth? {
   return findFirstVisibleMonth()
}

/**
 * Returns the list now held by the binder, or the list passed in if the binder is not a
 * CalendarDayBinder.
 */
internal fun CalendarView.toggleDaySelection(
   calendarDayUiModels: List<CalendarDateUiModel>,
   clickedDayUiModel: CalendarDateUiModel
): List<CalendarDateUiModel> {
   // A day that is not the current day goes Hidden → Selected → Hidden. The current day goes
   // Inside → Selected → Inside. Outside gives null, and nothing changes.
   val newItem = when (clickedDayUiModel.dayBackgroundState) {
      DayPosition.Inside -> {
         clickedDayUiModel.copy(
            dayBackgroundState = DayPosition.Selected,
         )
      }
      DayPosition.Selected -> {
         if (clickedDayUiModel.isCurrentDay) {
            clickedDayUiModel.copy(
               dayBackgroundState = DayPosition.Inside,
            )
         } else {
            clickedDayUiModel.copy(
               dayBackgroundState = DayPosition.Hidden,
            )
         }
      }
      DayPosition.Hidden -> {
         clickedDayUiModel.copy(
            dayBackgroundState = DayPosition.Selected,
         )
      }
      else -> null
   }

   if (newItem != null) {
      // The day is found by equality. A model that no longer matches any element (index -1) leaves
      // the list and the view unchanged.
      val index = calendarDayUiModels.indexOf(clickedDayUiModel)
      if (index >= 0) {
         // A copy is changed and swapped in, so the caller's list is never changed.
         val newUiModels = calendarDayUiModels.toMutableList()
         newUiModels[index] = newItem
         (dayBinder as? CalendarDayBinder)?.dayUiModels = newUiModels
         refreshCalendar()
      }
   }
   return (dayBinder as? CalendarDayBinder)?.dayUiModels ?: calendarDayUiModels
}

/**
 * Only changes the flag. Cells read it when they are next bound; no refresh is requested here.
 */
internal fun CalendarViewStyled.setDaySelectionEnabled(selectionEnabled: Boolean) {
   (dayBinder as? CalendarDayBinder)?.selectionEnabled = selectionEnabled
}
