package app.binder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.calendar.CalendarDay
import app.calendar.CalendarMonth
import com.galbevex.welloneapp.R
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.temporal.ChronoUnit

/**
 * A month calendar that pages horizontally, one month a page, from a first to a last month. Each
 * page shows the month header (bound by [monthHeaderBinder]) above the weeks of the month, each
 * week a row of seven day cells (bound by [dayBinder]); cells of days outside the month stay empty.
 * The day and header layouts come from the cv_dayViewResource and cv_monthHeaderResource
 * attributes.
 */
open class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    var dayBinder: ItemBinder? = null
        set(value) {
            field = value
            refreshCalendar()
        }

    var monthHeaderBinder: ListItemBinder? = null
        set(value) {
            field = value
            refreshCalendar()
        }

    /** Called with the month that settles in view after a scroll. */
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    private val viewConfig: ViewConfig
    private var startMonth: YearMonth? = null
    private var months: List<YearMonth> = emptyList()
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY
    private var lastReportedMonth: YearMonth? = null
    private val monthAdapter = MonthAdapter()

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CalendarView, defStyleAttr, 0)
        try {
            viewConfig = ViewConfig(
                attributes.getResourceId(R.styleable.CalendarView_cv_dayViewResource, R.layout.calendar_day_layout),
                attributes.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, R.layout.calendar_month_header),
                0,
                null,
            )
        } finally {
            attributes.recycle()
        }
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = monthAdapter
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) notifyMonthScrolled()
            }
        })
    }

    /** Shows the months from startMonth to endMonth, weeks starting on firstDayOfWeek. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.startMonth = startMonth
        this.firstDayOfWeek = firstDayOfWeek
        val count = ChronoUnit.MONTHS.between(startMonth, endMonth).coerceAtLeast(0)
        months = (0..count).map { startMonth.plusMonths(it) }
        lastReportedMonth = null
        refreshCalendar()
    }

    fun scrollToMonth(month: YearMonth) {
        val position = months.indexOf(month)
        if (position < 0) return
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        post { notifyMonthScrolled() }
    }

    fun smoothScrollToMonth(month: YearMonth) {
        val position = months.indexOf(month)
        if (position >= 0) smoothScrollToPosition(position)
    }

    /** The month of the first page in view, null before setup or layout. */
    fun findFirstVisibleMonth(): CalendarMonth? {
        val position = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            .takeIf { it != NO_POSITION }
            ?: (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        return months.getOrNull(position)?.let { CalendarMonth(it) }
    }

    /** Binds all shown months again, e.g. after the day data changed. */
    fun refreshCalendar() {
        monthAdapter.notifyDataSetChanged()
    }

    private fun notifyMonthScrolled() {
        val month = findFirstVisibleMonth() ?: return
        if (month.yearMonth != lastReportedMonth) {
            lastReportedMonth = month.yearMonth
            monthScrollListener?.invoke(month)
        }
    }

    /** The weeks of the month as rows of seven, days of other months as null. */
    private fun weeksOf(month: YearMonth): List<List<CalendarDay?>> {
        val first = month.atDay(1)
        val leading = (first.dayOfWeek.value - firstDayOfWeek.value + DAYS_IN_WEEK) % DAYS_IN_WEEK
        val cells = ArrayList<CalendarDay?>()
        repeat(leading) { cells.add(null) }
        for (day in 1..month.lengthOfMonth()) cells.add(CalendarDay(month.atDay(day)))
        while (cells.size % DAYS_IN_WEEK != 0) cells.add(null)
        return cells.chunked(DAYS_IN_WEEK)
    }

    private inner class MonthViewHolder(
        root: LinearLayout,
        private val headerView: View,
        private val weeks: List<WeekView>,
    ) : ViewHolder(root) {
        private var headerBinding: ViewHolderBase? = null

        fun bind(month: YearMonth) {
            monthHeaderBinder?.let { binder ->
                val holder = headerBinding ?: binder.findBinding(headerView).also { headerBinding = it }
                binder.bind(holder, CalendarMonth(month))
            }
            val monthWeeks = weeksOf(month)
            weeks.forEachIndexed { index, weekView -> weekView.bindDays(monthWeeks.getOrNull(index).orEmpty()) }
        }
    }

    private inner class MonthAdapter : Adapter<MonthViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
            val root = LinearLayout(parent.context)
            root.orientation = LinearLayout.VERTICAL
            root.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val headerView = LayoutInflater.from(parent.context).inflate(viewConfig.monthHeaderRes, root, false)
            root.addView(headerView)
            val binder = DayBinderProxy()
            val weeks = (0 until MAX_WEEKS).map {
                WeekView((0 until DAYS_IN_WEEK).map { DayViewHolder(viewConfig, binder) }).also { week ->
                    val row = week.createView(root)
                    row.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    root.addView(row)
                }
            }
            return MonthViewHolder(root, headerView, weeks)
        }

        override fun onBindViewHolder(holder: MonthViewHolder, position: Int) = holder.bind(months[position])

        override fun getItemCount(): Int = months.size
    }

    /** Hands each day cell to the day binder set at bind time, so a new binder takes effect. */
    private inner class DayBinderProxy : ItemBinder {
        override fun bind(holder: ViewHolderBase, outline: CalendarDay) {
            dayBinder?.bind(holder, outline)
        }

        override fun findBinding(parent: View): ViewHolderBase =
            dayBinder?.findBinding(parent) ?: object : ViewHolderBase(parent) {}
    }

    private companion object {
        const val DAYS_IN_WEEK = 7
        const val MAX_WEEKS = 6
    }
}
