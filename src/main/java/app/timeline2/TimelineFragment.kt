/*
 * Shows a timeline of weeks in a ViewPager2 that can only be paged with older and newer buttons,
 * with one page per week. The week list comes from the activity-scoped HsOverviewViewModel. Each
 * emission of that list replaces the adapter's data and puts the pager back on the week it showed
 * before. When an older week is requested but not yet loaded, the click shows a loading overlay
 * and sets pendingPageOffset. The next emission then steps the pager back one page. The overlay is
 * hidden again by that emission or by loadingState turning true.
 */
package app.timeline2

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.injection.HsOverviewViewModel
import app.locale.LocaleUtils
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.ui2.TemplateFormatter
import java.text.SimpleDateFormat

class TimelineFragment : Fragment() {
    private class WeekPagerAdapter(private val fragment: Fragment) :
        FragmentStateAdapter(fragment) {
        /**
         * Ordered oldest first, so the last position is the newest week; every week needs a
         * non-empty values list, since first() throws on an empty one.
         */
        private val weeks = mutableListOf<HsTimelineUiModel>()
        /**
         * Built once per adapter from the locale's best pattern for the skeleton string resource.
         */
        private val dateFormat = SimpleDateFormat(
            DateFormat.getBestDateTimePattern(
                LocaleUtils.getDefaultLocale(),
                fragment.getString(ResourceIdsPrimary.timeline_week_date_skeleton),
            ),
            LocaleUtils.getDefaultLocale(),
        )

        /**
         * Stable ids are the first value's timestamp, so FragmentStateAdapter keeps each week's
         * fragment across replaceWeeks; this must agree with getItemId.
         */
        override fun containsItem(itemId: Long): Boolean =
            weeks.any { week -> week.values.first().date.time == itemId }

        override fun createFragment(position: Int) = HsTimelineFragment.newInstance(
            weeks[position]
        )

        override fun getItemCount() = weeks.size

        override fun getItemId(position: Int): Long {
            // Out-of-range positions, such as any position on an empty list, yield
            // RecyclerView.NO_ID, which matches no week in the observer's lookup.
            return weeks.getOrNull(position)?.values?.first()?.date?.time ?: RecyclerView.NO_ID
        }

        /**
         * The newest page reads as the last 7 days, and any other page as "first date - last
         * date"; a missing date formats as an empty side.
         */
        fun getWeekLabel(position: Int): String =
            if (position == itemCount - 1) {
                TemplateFormatter.format(
                    fragment.getString(ResourceIdsPrimary.timeline_last_days_amount),
                    "day_count" to "7",
                )
            } else {
                weeks.getOrNull(position)?.values?.first()?.date
                    ?.let { d -> dateFormat.format(d) }.orEmpty() + " - " +
                        weeks.getOrNull(position)?.values?.lastOrNull()?.date
                            ?.let { d -> dateFormat.format(d) }.orEmpty()
            }

        fun isLastWeekComplete() = weeks.lastOrNull()?.isAllValuesFetched ?: false

        fun replaceWeeks(newWeeksData: List<HsTimelineUiModel>) {
            weeks.clear()
            weeks.addAll(newWeeksData)
        }
    }

    private var weekAdapter: WeekPagerAdapter? = null
    private lateinit var loadingOverlayView: View

    // Pages to step back once the requested older week has been loaded
    private var pendingPageOffset: Int = 0

    private val loadingState: LiveData<Boolean>
        get() = viewModel.loadingState

    private val selectedWeek: LiveData<HsTimelineUiModel?>
        get() = viewModel.timelineUiModels

    private val viewModel: HsOverviewViewModel
        get() = ViewModelProvider(requireActivity()).get(HsOverviewViewModel::class.java)

    private val weeks: LiveData<List<HsTimelineUiModel>>
        get() = viewModel.weekLists

    private fun onOlderClick(pager: ViewPager2, view: View) {
        // Counts the pages from the current one to the newest, inclusive; for example, 5 items
        // with current 3 gives 2.
        val size = (weekAdapter?.itemCount ?: 0) - pager.currentItem
        val isAllPresent = viewModel.ensureWeeks(size)
        if (isAllPresent) {
            loadingOverlayView.visibility = View.GONE
            pager.currentItem -= 1
        } else {
            loadingOverlayView.visibility = View.VISIBLE
            // Consumed by the weeks observer once the data it asked for arrives.
            pendingPageOffset = 1
        }
    }

    private fun onNewerClick(pager: ViewPager2, view: View) {
        pager.currentItem += 1
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(DrawableRes2.fragment_timeline_weeks, container, false)
        val pageOlder = root.findViewById<View>(IdRes.timelineWeekPreviousBtn)
        val pageNewer = root.findViewById<View>(IdRes.timelineWeekNextBtn)
        loadingOverlayView = root.findViewById(IdRes.timelineWeekLoadingContainerFl)
        val pageLabel = root.findViewById<TextView>(IdRes.timelineWeekTitleTv)
        val pager = root.findViewById<ViewPager2>(IdRes.timelineWeekViewPager)

        // Swiping is off, so page changes come only from the two buttons and the observer.
        pager.isUserInputEnabled = false
        weekAdapter = WeekPagerAdapter(this)
        pager.adapter = weekAdapter

        pageOlder.setOnClickListener { view -> onOlderClick(pager, view) }
        pageNewer.setOnClickListener { view -> onNewerClick(pager, view) }

        selectedWeek.observe(viewLifecycleOwner) { }

        // The current item id is read before replaceWeeks, so the shown week can be found again by
        // id in the new list.
        weeks.observe(viewLifecycleOwner) { weeks ->
            weekAdapter?.let { weekAdapter ->
                val itemId = weekAdapter.getItemId(pager.currentItem)
                weekAdapter.replaceWeeks(weeks)
                weekAdapter.notifyDataSetChanged()
                val currentItem = weeks.indexOfFirst { it.values.first().date.time == itemId }
                val targetItem = if (currentItem != -1) {
                    // Example: old list [A,B,C] showing A with offset 1, new list [Z,A,B,C]: A is
                    // at 1, and 1-1=0 is valid, so the target is 0 and the offset resets. If Z is
                    // still missing, -1 is out of range and the offset is kept for the next
                    // emission.
                    if (currentItem - pendingPageOffset in weeks.indices) {
                        (currentItem - pendingPageOffset).also { pendingPageOffset = 0 }
                    } else {
                        currentItem
                    }
                } else {
                    // If the week is not found, the pager jumps to the newest page; on an empty
                    // list it uses 0.
                    weekAdapter.itemCount.takeIf { it > 0 }?.let { it - 1 } ?: 0
                }
                pager.setCurrentItem(targetItem, true)
                pageLabel.text = weekAdapter.getWeekLabel(targetItem)
                // The newer button is off only on the last page; for example, 4 items at target 3
                // gives 4-3=1.
                pageNewer.isEnabled = weekAdapter.itemCount - targetItem != 1
                // The older button stays on unless the newest week has all values fetched and the
                // pager is at page 0.
                pageOlder.isEnabled = !weekAdapter.isLastWeekComplete() || pager.currentItem != 0
            }
            loadingOverlayView.visibility = View.GONE
        }

        loadingState.observe(viewLifecycleOwner) { complete ->
            if (complete) {
                loadingOverlayView.visibility = View.GONE
            }
        }

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pageLabel.text = weekAdapter?.getWeekLabel(position).orEmpty()
                pageNewer.isEnabled = (weekAdapter?.itemCount ?: 0) - position != 1
                pageOlder.isEnabled = weekAdapter?.isLastWeekComplete() != true ||
                        pager.currentItem != 0
            }
        })

        return root
    }

    override fun onResume() {
        super.onResume()
        // ensureWeeks(0) returns false while data is missing; the overlay then stays until a weeks
        // emission or a true loadingState.
        if (!viewModel.ensureWeeks(0)) {
            loadingOverlayView.visibility = View.VISIBLE
        }
    }
}
