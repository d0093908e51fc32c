/*
 * Pages through timeline models held by the activity-scoped HsOverviewViewModel, with one
 * HsTimelineFragment per page. Swiping is turned off, so only the previous and next buttons move
 * the pager. Each emission of sampledMonthLists replaces the adapter's list and returns the pager
 * to the page whose first date matches the page shown before. Each emission also refreshes the
 * header label and the button states, and onPageSelected refreshes them the same way. Stepping
 * back past the fetched data asks ensureMonths for more, shows the loading overlay, and records
 * pageOffset so that the step back happens when the new list arrives.
 */
package app.timeline2

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ui2.TemplateFormatter
import app.locale.LocaleUtils
import app.injection.HsOverviewViewModel
import resources.R
import java.text.SimpleDateFormat

class HsTimelinePagerFragment: Fragment() {

    /**
     * Looked up on each access; a provider keyed on the same activity hands back the same
     * instance, which the activity and other fragments share. It throws if the fragment is
     * detached.
     */
    private val viewModel: HsOverviewViewModel
        get() = ViewModelProvider(requireActivity()).get(HsOverviewViewModel::class.java)

    private val loadingLiveData
        get() = viewModel.loadingState

    private val selectedWeekLiveData
        get() = viewModel.timelineUiModels

    private val weeksLiveData
        get() = viewModel.sampledMonthLists

    private lateinit var loadingOverlayView: View

    private var weekAdapter: WeekPagerAdapter? = null

    // Pending step back, applied once the newly requested data arrives
    private var pageOffset: Int = 0

    /**
     * Passes the number of pages from the current one to the end, inclusive; for example, with 5
     * pages while at index 1 it asks for 4. The pager steps back at once only when ensureMonths
     * returns true; otherwise the step waits for the next list emission.
     */
    private fun onPrevClick(pager: ViewPager2, v: View) {
        val allFetched = viewModel.ensureMonths((weekAdapter?.itemCount ?: 0) - pager.currentItem)
        if (allFetched) {
            loadingOverlayView.visibility = View.GONE
            pager.currentItem--
        } else {
            loadingOverlayView.visibility = View.VISIBLE
            pageOffset = 1
        }
    }

    private fun onNextClick(pager: ViewPager2, v: View) {
        // No bounds check is made here; the next button is disabled while on the last page.
        pager.currentItem = pager.currentItem + 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_hs_timeline_pager, container, false)

        val prevButton = view.findViewById<View>(R.id.hsTimelinePrevBtn)
        val nextButton = view.findViewById<View>(R.id.hsTimelineNextBtn)
        loadingOverlayView = view.findViewById<View>(R.id.hsTimelineMonthLoadingContainerFl)
        val weekNameView = view.findViewById<TextView>(R.id.hsTimelineWeekNameTv)
        val pager = view.findViewById<ViewPager2>(R.id.hsTimelineViewPager)
        // Swiping is off, so the page only changes through the buttons and the observers below.
        pager.isUserInputEnabled = false
        weekAdapter = WeekPagerAdapter(this)
        pager.adapter = weekAdapter
        prevButton.setOnClickListener { v -> onPrevClick(pager, v) }
        nextButton.setOnClickListener { v -> onNextClick(pager, v) }
        selectedWeekLiveData.observe(viewLifecycleOwner, object : Observer<HsTimelineUiModel?> {
            override fun onChanged(timelineUiModel: HsTimelineUiModel?) {}
        })
        weeksLiveData.observe(viewLifecycleOwner, object: Observer<List<HsTimelineUiModel>>{
            override fun onChanged(t: List<HsTimelineUiModel>) {
                weekAdapter?.let { adapter ->
                    val width = pager.currentItem
                    // The first date's millis of the page currently shown is captured before the
                    // list is replaced, so the same week can be found again afterwards.
                    val typeID = adapter.getItemId(width)
                    adapter.setWeeks(t)
                    adapter.notifyDataSetChanged()
                    // Every model must have at least one value, because first() throws on an empty
                    // list.
                    var itemIndex = t.indexOfFirst { it.values.first().date.time == typeID }
                    if (itemIndex != -1) {
                        // The pending step back is applied only when it lands inside the new list.
                        // For example, a match at 3 with offset 1 moves to 2 and clears the
                        // offset; a match at 0 keeps the offset for a later emission.
                        if (itemIndex - pageOffset in 0..<t.size) {
                            itemIndex -= pageOffset
                            pageOffset = 0
                        }
                    } else {
                        // No match, including the -1 id returned by an empty adapter on the first
                        // emission, goes to the first page.
                        itemIndex = 0
                    }

                    pager.setCurrentItem(itemIndex, true)
                    weekNameView.text = weekAdapter?.getWeekRangeLabel(itemIndex) ?: ""
                    // Next is disabled only on the last index; for example, with 5 pages at index
                    // 4, 5 - 4 = 1, so it is disabled.
                    nextButton.isEnabled = ((weekAdapter?.itemCount ?: 0) - itemIndex) != 1
                    // Prev is disabled only when the pager is on page 0 and the last model in the
                    // list reports all values fetched.
                    prevButton.isEnabled = !adapter.isLastWeekFetched() || pager.currentItem != 0
                }
                // The overlay is hidden after every emission, even when no adapter exists.
                loadingOverlayView.visibility = View.GONE
            }
        })
        loadingLiveData.observe(viewLifecycleOwner, object: Observer<Boolean>{
            override fun onChanged(t: Boolean) {
                if (t) {
                    loadingOverlayView.visibility = View.GONE
                }
            }
        })
        // Keeps the header label and button states in step when the pager moves through the
        // buttons or setCurrentItem.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                weekNameView.text = (weekAdapter?.getWeekRangeLabel(position) ?: "")
                nextButton.isEnabled = ((weekAdapter?.itemCount ?: 0) - position) != 1
                prevButton.isEnabled = ! (weekAdapter?.isLastWeekFetched() ?: false) || pager.currentItem != 0
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        // A false result from ensureMonths shows the overlay until the weeks observer hides it.
        if (!viewModel.ensureMonths(0)) {
            loadingOverlayView.visibility = View.VISIBLE
        }
    }

    /**
     * Pages are keyed by the millis of their first point's date. This lets FragmentStateAdapter
     * keep a page's fragment when the same week is still present after setWeeks.
     */
    class WeekPagerAdapter(private val fragment: Fragment) : FragmentStateAdapter(fragment) {
        private val weeks = mutableListOf<HsTimelineUiModel>()
        private val dateFormat = SimpleDateFormat(
            DateFormat.getBestDateTimePattern(
                LocaleUtils.getDefaultLocale(),
                fragment.getString(R.string.timeline_date_format)
            ),
            LocaleUtils.getDefaultLocale()
        )

        override fun createFragment(position: Int): Fragment {
            return HsTimelineFragment.newInstance(weeks[position])
        }

        override fun getItemCount(): Int {
            return weeks.size
        }

        /**
         * Returns -1 for a position outside the list, for example when the list is empty.
         */
        override fun getItemId(position: Int): Long {
            val typeId = weeks.getOrNull(position)
                ?.values?.first()?.date?.time
            if (typeId != null) {
                return typeId
            }
            return -1
        }

        /**
         * This must agree with getItemId, or the adapter would discard or wrongly reuse page
         * fragments after a data change.
         */
        override fun containsItem(typeId: Long): Boolean {
            return weeks.any {
                it.values.first().date.time == typeId
            }
        }

        fun getWeekRangeLabel(position: Int): String {
            // The last page shows a template label with day_count fixed to "30" instead of a date
            // range.
            if (position == itemCount - 1) {
                val dayCountTextId = R.string.timeline_last_days_amount
                val string = fragment.getString(dayCountTextId)
                return TemplateFormatter.format(
                    string,
                    ("day_count" to "30")
                )
            }

            // Formats the first and last point dates of the page; a position outside the list
            // gives " - " with blank sides.
            val start = weeks.getOrNull(position)
                ?.values?.first()?.date
            val end = weeks.getOrNull(position)
                ?.values?.last()?.date
            val startLabel = start?.let { dateFormat.format(it) } ?: ""
            val endLabel = end?.let { dateFormat.format(it) } ?: ""
            return "$startLabel - $endLabel"
        }

        /**
         * Only the final model's flag counts; an empty list reports false.
         */
        fun isLastWeekFetched(): Boolean {
            return weeks.lastOrNull()?.allValuesFetched ?: false
        }

        /**
         * Replaces the contents in place; the caller must call notifyDataSetChanged afterwards.
         */
        fun setWeeks(newWeeksData: List<HsTimelineUiModel>) {
            weeks.clear()
            weeks.addAll(newWeeksData)
        }
    }
}
