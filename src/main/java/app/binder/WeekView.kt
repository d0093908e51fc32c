/*
 * Builds one horizontal LinearLayout row from day holders and binds days to them by position.
 * createView must run before bindDays, because bindDays uses the container that createView stores.
 */
package app.binder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.calendar.CalendarDay

class WeekView(private val dayHolders: List<DayViewHolder>) {
    private lateinit var container: LinearLayout

    fun bindDays(daysOfWeek: List<CalendarDay?>) {
        // An empty list hides the row, but every holder is still bound, each with null.
        container.setVisibility(if (daysOfWeek.isEmpty()) View.GONE else View.VISIBLE)

        var index = 0
        for (holder in dayHolders) {
            // Past the end of the list, getOrNull gives null; for example, 7 holders and 5 days
            // leave the last two holders bound to null.
            holder.bind(daysOfWeek.getOrNull(index++))
        }
    }

    fun createView(parent: LinearLayout): View {
        val container = LinearLayout(parent.getContext())
        container.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        container.setOrientation(LinearLayout.HORIZONTAL)
        container.setWeightSum(dayHolders.size.toFloat())

        for (holder in dayHolders) {
            container.addView(holder.createView(container))
        }

        this.container = container

        return container
    }

    /**
     * True as soon as any holder reports the day, false for an empty holder list.
     */
    fun containsDay(day: CalendarDay): Boolean {
        for (holder in dayHolders) {
            if (holder.containsDay(day)) return true
        }
        return false
    }
}
