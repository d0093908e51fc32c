/*
 * Binds a calendar view to an action label that toggles between a collapsed state and an expanded,
 * editable state. bind sets up the calendar on a month taken from a pending saved month or the
 * current one, and tracks day toggles in a local list. Each tap on the label records the visible
 * month, passes the edited days to onCalendarSave when leaving the expanded state, flips
 * isExpanded, then refreshes the label and view. isExpanded and pendingCalendarState live on
 * across bind calls.
 */
package app.goals.ui4

import android.view.View
import android.widget.TextView
import app.calendar.CalendarDateUiModel
import app.calendar.CalendarMonth
import app.goals.ui3.Dimens
import app.goals.ui3.ResIds
import com.norvolio.calendar.CalendarViewStyled
import com.norvolio.calendar.getCurrentMonth
import com.norvolio.calendar.setDaySelectionEnabled
import com.norvolio.calendar.setupCalendar
import com.norvolio.calendar.toggleDaySelection

internal class CalendarBinder(
    private val calendarView: CalendarViewStyled,
    private val calendarActionTv: TextView,
) {

    /**
     * Shared by the click listener and later bind calls. It starts false, so the first bind shows
     * the expand label with day selection off.
     */
    private var isExpanded = false
    /**
     * Set on every action tap and read by the next bind, which clears it. Only one rebind restores
     * that month.
     */
    private var pendingCalendarState: CalendarMonth? = null

    fun bind(
        calendarDayUiModels: List<CalendarDateUiModel>,
        monthTv: TextView,
        scrollToPrevBtn: View,
        scrollToNextBtn: View,
        onCalendarSave: (List<CalendarDateUiModel>) -> Unit,
    ) {
        // Restore the month shown before the last toggle, once
        val pending = pendingCalendarState
        val currentMonth = if (pending != null) {
            pendingCalendarState = null
            // A pending state whose yearMonth is null falls back to the current month, as if
            // nothing were pending.
            pending.yearMonth ?: CalendarDates.currentMonth()
        } else {
            CalendarDates.currentMonth()
        }

        // Derived from the chosen month and the day models. It supplies the visible month and the
        // months before and after it for setupCalendar.
        val monthsSpan = CalendarDates.monthsSpan(currentMonth, calendarDayUiModels)
        // Holds the latest selection. Each day tap replaces it with the result of
        // toggleDaySelection, and the action listener reads it when saving. Each bind resets it to
        // the list passed in.
        var updatedCalendarDayUiModels = calendarDayUiModels

        calendarActionTv.setOnClickListener { view ->
            pendingCalendarState = calendarView.getCurrentMonth()
            // Save fires only on the tap that collapses the calendar. isExpanded still holds its
            // old value here, so the tap that expands it saves nothing.
            if (isExpanded) {
                onCalendarSave(updatedCalendarDayUiModels)
            }
            isExpanded = !isExpanded
            updateActionLabel(expanded = isExpanded)
            // Day selection follows the flipped flag, so taps on days count only while the
            // calendar is expanded.
            calendarView.setDaySelectionEnabled(isExpanded)
            calendarView.refreshCalendar()
        }
        updateActionLabel(expanded = isExpanded)
        calendarView.itemAnimator = null
        calendarView.setupCalendar(
            calendarUiModels = calendarDayUiModels,
            visibleMonth = monthsSpan.currentMonth,
            monthsBefore = monthsSpan.monthsSpan.first,
            monthsAfter = monthsSpan.monthsSpan.second,
            scrollToPrev = scrollToPrevBtn,
            scrollToNext = scrollToNextBtn,
            monthTv = monthTv,
            selectionEnabled = isExpanded,
        ) { uiModels, clickedDayUiModel ->
            updatedCalendarDayUiModels = calendarView.toggleDaySelection(uiModels, clickedDayUiModel)
        }
    }

    private fun updateActionLabel(expanded: Boolean) {
        calendarActionTv.text =
            if (expanded) calendarActionTv.context.getString(ResIds.calendarSaveAction)
            else calendarActionTv.context.getString(ResIds.calendarExpandAction)

        val arrow = if (expanded) {
            calendarActionTv.context.getDrawable(Dimens.calendarExpandedArrow)
        } else {
            calendarActionTv.context.getDrawable(Dimens.calendarCollapsedArrow)
        }

        calendarActionTv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
    }
}
