/*
 * Shows a seven-page ViewPager of day summaries, with previous and next buttons and a title. The
 * data comes from the summaryHeader LiveData of an activity-scoped view model. Pages run in
 * reverse: page p shows list entry count - p - 1. The pager starts on the last page, which shows
 * entry 0. The page-change listener keeps the buttons and title in step with the page, while the
 * observer refreshes the title or switches to the empty state.
 */
package app.minerix.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.injection.HsOverviewViewModel
import com.ralnoto.tracker.shared.common.ui.DynamicHeightNoSwipeFragmentViewPager

class DeltaPagerFragment : Fragment() {
	private var adapter: DeltaPagerAdapter? = null
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(com.ralnoto.tracker.R.layout.fragment_delta_pager, container, false)
		
		val previousButton = view.findViewById<View>(com.ralnoto.tracker.R.id.button_delta_previous)
		val nextButton = view.findViewById<View>(com.ralnoto.tracker.R.id.button_delta_next)
		val titleView = view.findViewById<TextView>(com.ralnoto.tracker.R.id.deltaTitle)
		val emptyView = view.findViewById<TextView>(com.ralnoto.tracker.R.id.deltaEmptyView)
		val viewPager = view.findViewById<DynamicHeightNoSwipeFragmentViewPager>(com.ralnoto.tracker.R.id.deltaPager)
		// If there is no activity, the adapter stays null and every later adapter?. block is
		// skipped.
		adapter = activity?.let { DeltaPagerAdapter(childFragmentManager) }
		viewPager.adapter = adapter
		
		loadDeltas()
			.observe(viewLifecycleOwner) { deltas ->
				deltas?.let {
					viewPager.isVisible = true
					emptyView.isVisible = false
					adapter?.apply {
						// The list needs at least count - currentItem entries. On the start page
						// (6 of 7) this reads entry 0.
						titleView.text = it[this.count - viewPager.currentItem - 1].title
					}
				}
					?: run {
						// Empty text description text if there are no data points
						emptyView.isVisible = true
						viewPager.isVisible = false
						nextButton.isEnabled = false
						previousButton.isEnabled = false
						titleView.text = getString(com.ralnoto.tracker.R.string.logged_out)
					}
			}
		
		viewPager.addOnPageChangeListener(
			PageChangeListener(
				nextButton,
				previousButton,
				viewPager,
				this,
				titleView
			)
		)
		
		// ViewPager clamps setCurrentItem to the valid page range.
		previousButton.setOnClickListener { viewPager.setCurrentItem(viewPager.currentItem - 1) }
		nextButton.setOnClickListener { viewPager.setCurrentItem(viewPager.currentItem + 1) }
		
		// Initiate state of pager
		// Go to start
		adapter?.apply { viewPager.setCurrentItem(this.count - 1, false) }
		
		return view
	}
	
	override fun onResume() {
		super.onResume()
		view?.requestLayout()
	}
	
	/**
	 * Scoped to the activity, so repeat calls, including from the listener, return the same view
	 * model. requireActivity throws if the fragment is detached.
	 */
	private fun loadDeltas(): LiveData<List<MineRixDeltaDetailsUiModel>?> =
		ViewModelProvider(requireActivity())[HsOverviewViewModel::class.java].summaryHeader
	
	class PageChangeListener(
		private val nextButton: View, private val previousButton: View,
		private val pager: DynamicHeightNoSwipeFragmentViewPager, private val fragment: DeltaPagerFragment,
		private val titleView: TextView
	) : ViewPager.OnPageChangeListener {
		
		override fun onPageScrollStateChanged(state: Int) {
		
		}
		
		override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
		
		}
		
		override fun onPageSelected(position: Int) {
			when {
				// Position 0 enables only next, and the last position (6) enables only previous.
				position <= 0 -> { // Last day, none before
					nextButton.isEnabled = true
					previousButton.isEnabled = false
				}
				position >= (pager.adapter?.count ?: 0) - 1 -> {
					nextButton.isEnabled = false
					previousButton.isEnabled = true
				} // First day, none after
				else                 -> {
					nextButton.isEnabled = true
					previousButton.isEnabled = true
				}
			}
			
			fragment.adapter?.let {
				// Reads the LiveData's current value with the same reversed index. A null list
				// leaves an empty title.
				val title = fragment.loadDeltas().value?.get(it.count - position - 1)?.title
				titleView.text = title ?: ""
			}
			
			// Asks the pager to measure and lay out again for the newly selected page.
			pager.requestLayout()
		}
	}
	
	class DeltaPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
		// Page fragments are created once and reused for every page
		private val fragments = (0 until this.count).map {
			DaySummaryFragment.newInstance(this.count - it - 1)
		}.toList()
		
		override fun getItem(position: Int) = fragments[position]
		
		override fun getCount(): Int {
			return 7
		}
	}
}
