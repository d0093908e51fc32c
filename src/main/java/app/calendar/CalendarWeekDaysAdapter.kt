/*
 * Fills a row of weekday header labels. Narrow, uppercase day names are built once, in the week
 * order the locale gives, and each child TextView of the row takes the name at its index.
 */
package app.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.binder.ListItemBinder
import app.binder.ViewHolderBase
import app.goals.ui3.R
import app.goals.ui4.CalendarDates
import app.locale.LocaleUtils
import java.time.format.TextStyle

class CalendarWeekDaysAdapter : ListItemBinder {
    private val dayOfWeeks = CalendarDates.weekDaysStartingFromLocale()

    /**
     * Built when the adapter is constructed, so a later change of system locale does not alter
     * these labels.
     */
    private val dayLabels = dayOfWeeks
        .map { dayName -> dayName.getDisplayName(TextStyle.NARROW, LocaleUtils.getSystemLocale())
            .uppercase(LocaleUtils.getSystemLocale())
        }


    class WeekDaysViewHolder(view: View) : ViewHolderBase(view) {
        val weekDaysLayout: ViewGroup = view.findViewById(R.id.weekDaysLayout)
    }

    override fun bind(holder: ViewHolderBase, item: CalendarMonth) {
        bindMonth(holder as WeekDaysViewHolder, item)
    }

    /**
     * Child i gets dayLabels[i]. Every child must be a TextView, or the cast throws, and there
     * must be no more children than labels, or the index throws.
     */
    fun bindMonth(container: WeekDaysViewHolder, month: CalendarMonth) {
        container.weekDaysLayout.children
            .map { it as TextView }
            .forEachIndexed { i, textView ->
                textView.text = dayLabels[i]
            }
    }

    override fun findBinding(view: View) = WeekDaysViewHolder(view)

}
