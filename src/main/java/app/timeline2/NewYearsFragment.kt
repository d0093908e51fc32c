/*
 * Shows timeline items grouped into pages of a ViewPager2 that only the back and forward buttons
 * can move, with the data held in an activity-scoped view model. Each emission of the year lists
 * replaces the adapter's items and returns to the page whose first value has the same timestamp as
 * the page shown before. A back press first asks the view model for enough years. If they are not
 * ready, it shows the loading overlay and stores a one-page step that the list observer applies
 * once new data arrives. PageSelectedCallback repeats the observer's label and button updates
 * whenever the selected page changes.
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
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.injection.HsOverviewViewModel
import app.locale.LocaleUtils
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import java.text.SimpleDateFormat
import java.util.ArrayList

class NewYearsFragment : Fragment() {
	
	companion object

	private var adapter: NewYearsAdapter? = null
	
	// Pages to step back once the requested older data has been loaded
	private var pendingPageOffset = 0
	
	private lateinit var loadingOverlayView: View
	
	/**
	 * Resolved on every access from the activity's ViewModelProvider, so it is valid only while
	 * the fragment is attached and is shared with anything else scoped to that activity.
	 */
	private val viewModel: HsOverviewViewModel
		get() = ViewModelProvider(requireActivity()).get(HsOverviewViewModel::class.java)
	
	private val newYearsLiveData: LiveData<List<HsTimelineUiModel>>
		get() = viewModel.yearLists

	private val selectedItemLiveData: LiveData<HsTimelineUiModel?>
		get() = viewModel.timelineUiModels

	private val dataLoadedLiveData: LiveData<Boolean>
		get() = viewModel.loadingState
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(DrawableRes2.newYearsLayout, container, false)
		val backButton = view.findViewById<View>(IdRes.backButton)
		val forwardButton = view.findViewById<View>(IdRes.forwardButton)
		loadingOverlayView = view.findViewById(IdRes.loadingOverlay)
		val dateText = view.findViewById<TextView>(IdRes.dateLabel)
		val pager = view.findViewById<ViewPager2>(IdRes.pager)
		// Paging goes only through the buttons, so each backward step passes through the readiness
		// check in onBackClicked.
		pager.isUserInputEnabled = false
		adapter = NewYearsAdapter(this)
		pager.adapter = adapter
		backButton.setOnClickListener { onBackClicked(pager, it) }
		forwardButton.setOnClickListener { onForwardClicked(pager, it) }
		// The empty observer gives this LiveData an active observer for the lifetime of the view.
		selectedItemLiveData.observe(viewLifecycleOwner, Observer { _: HsTimelineUiModel? -> })
		newYearsLiveData.observe(viewLifecycleOwner, Observer<List<HsTimelineUiModel>> { newYearsData: List<HsTimelineUiModel> ->
			if (adapter != null) {
				// Read before setItems, while the id still comes from the old list: the first
				// value's time in milliseconds, or -1.
				val itemId = adapter!!.getItemId(pager.currentItem)
				adapter!!.setItems(newYearsData)
				adapter!!.notifyDataSetChanged()
				var index = -1
				for ((i, newYearUiModel) in newYearsData.withIndex()) {
					if (newYearUiModel.values.firstOrNull()?.date?.time == itemId) {
						index = i
						break
					}
				}
				// A page that is not found, such as when the old id was -1, falls back to the
				// first page.
				if (index == -1) {
					index = 0
				} else {
					val pageOffsetSize = newYearsData.size
					// Example: the old page is found at index 3 with an offset of 1, so page 2 is
					// shown and the offset is cleared. At index 0 the result would be -1, so the
					// offset is kept and index 0 is used.
					val offsetItemIndex = index - pendingPageOffset
					if (offsetItemIndex >= 0 && offsetItemIndex < pageOffsetSize) {
						index -= pendingPageOffset
						pendingPageOffset = 0
					}
				}
				pager.setCurrentItem(index, true)
				dateText.text = adapter?.getItemLabel(index) ?: ""
				// Disabled only on the last page: with 5 items and index 4, 5 - 4 = 1. An empty
				// list gives 0 - 0, so the button stays enabled.
				forwardButton.isEnabled = (adapter?.itemCount ?: 0) - index != 1
				// Disabled only on page 0 when the first item reports that all of its values have
				// been fetched.
				backButton.isEnabled = !adapter!!.isFlagged() || pager.currentItem != 0
			}
			loadingOverlayView.visibility = View.GONE
		})
		dataLoadedLiveData.observe(viewLifecycleOwner, Observer { dataLoaded: Boolean ->
			if (dataLoaded) {
				loadingOverlayView.visibility = View.GONE
			}
		})
		pager.registerOnPageChangeCallback(PageSelectedCallback(dateText, this, forwardButton, backButton, pager))
		return view
	}
	
	override fun onResume() {
		super.onResume()
		// A false result means the years are not loaded yet. One of the observers hides the
		// overlay later.
		if (!viewModel.ensureYears(0)) {
			loadingOverlayView.visibility = View.VISIBLE
		}
	}
	
	private fun onBackClicked(pager: ViewPager2, view: View) {
		val itemCount = adapter?.itemCount ?: 0
		// Passes the number of pages from the current one to the end: 5 items on page 4 gives 1,
		// and on page 0 gives 5.
		val ready = viewModel.ensureYears(itemCount - pager.currentItem)
		
		if (ready) {
			loadingOverlayView.visibility = View.GONE
			pager.setCurrentItem(pager.currentItem - 1)
		} else {
			loadingOverlayView.visibility = View.VISIBLE
			// The step back is deferred, and the list observer subtracts it when the next list
			// arrives.
			pendingPageOffset = 1
		}
	}
	
	private fun onForwardClicked(pager: ViewPager2, view: View) {
		// The forward button is disabled on the last page, so this call is not reached from there.
		pager.setCurrentItem(pager.currentItem + 1)
	}
	
	private class PageSelectedCallback internal constructor(
		private val dateText: TextView,
		private val fragment: NewYearsFragment,
		private val forwardButton: View,
		private val backButton: View,
		private val pager: ViewPager2
	) : ViewPager2.OnPageChangeCallback() {
		
		override fun onPageSelected(position: Int) {
			dateText.text = fragment.adapter?.getItemLabel(position) ?: ""
			forwardButton.isEnabled = (fragment.adapter?.itemCount ?: 0) - position != 1
			backButton.isEnabled = !(fragment.adapter?.isFlagged() ?: false) || pager.currentItem != 0
		}
	}

	/**
	 * Page ids are first-value timestamps, so after notifyDataSetChanged FragmentStateAdapter can
	 * keep fragments whose ids still match. getItemId and containsItem must use the same key.
	 */
	class NewYearsAdapter(private val fragment: Fragment) :
		FragmentStateAdapter(fragment) {

		private val items: MutableList<HsTimelineUiModel> = ArrayList()

		private val dateFormat: SimpleDateFormat = SimpleDateFormat(
			DateFormat.getBestDateTimePattern(
				LocaleUtils.getDefaultLocale(),
				fragment.getString(ResourceIdsPrimary.bestDatePattern)
			),
			LocaleUtils.getDefaultLocale()
		)

		override fun getItemCount(): Int {
			return items.size
		}

		override fun getItemId(position: Int): Long {
			// Returns -1 for a position outside the list or an item with no values.
			items.getOrNull(position)?.values?.firstOrNull()?.date?.time?.let { return it }
			return -1
		}

		override fun containsItem(itemId: Long) =
			items.any { it.values.firstOrNull()?.date?.time == itemId }

		fun getItemLabel(position: Int): String {
			var labelText: String

			labelText = items.getOrNull(position)?.values?.firstOrNull()?.date
				?.let { dateFormat.format(it) }.orEmpty()
			labelText += " - "
			// The last page shows the ongoing label in place of its last date. With 3 items,
			// position 2 is labelled "first date - ongoing".
			labelText += if (position == itemCount - 1) {
				fragment.getString(ResourceIdsPrimary.ongoingLabel)
			} else {
				items.getOrNull(position)?.values?.lastOrNull()?.date
					?.let { dateFormat.format(it) }.orEmpty()
			}

			return labelText
		}

		override fun createFragment(position: Int): Fragment {
			return HsTimelineFragment.newInstance(items[position], 6)
		}

		fun isFlagged() =
			items.firstOrNull()?.isAllValuesFetched ?: false

		/**
		 * Replaces the contents only. The caller must call notifyDataSetChanged afterwards, as the
		 * list observer does.
		 */
		fun setItems(newYearsData: List<HsTimelineUiModel>) {
			items.clear()
			items.addAll(newYearsData)
		}

	}
}
