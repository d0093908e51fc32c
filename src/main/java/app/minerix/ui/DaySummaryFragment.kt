/*
 * Shows one day's summary by picking, from the summaryHeader list of the activity-scoped
 * HsOverviewViewModel, the entry at the index passed to newInstance. onCreate copies that index
 * from arguments into a not-null delegate, so it must run before the mapped LiveData emits; if
 * there were no arguments, reading the index throws.
 */
package app.minerix.ui

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import app.injection.HsOverviewViewModel
import kotlin.properties.Delegates

/**
 * A simple [Fragment] subclass.
 * Use the [DaySummaryFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DaySummaryFragment : DeltaDetailsFragment() {

    companion object {
        // the fragment initialization parameters
        private const val ARG_PARAM = "DAY_INDEX_PARAM"

        /**
         * The index is stored in arguments, so it is restored with the fragment when the framework
         * recreates it; index 0 picks the first entry of summaryHeader.
         */
        fun newInstance(param: Int) = DaySummaryFragment().apply {
            arguments = Bundle().apply { putInt(ARG_PARAM, param) }
        }
    }

    override fun getDeltaLiveData(): LiveData<MineRixDeltaDetailsUiModel?> {
        val viewModel = ViewModelProvider(requireActivity()).get(HsOverviewViewModel::class.java)
        // Yields null when the list is null or too short, for example index 8 on a seven-entry
        // list.
        return viewModel.summaryHeader.map { list ->
            list?.getOrNull(daysAgoCount)
        }
    }

    private val daysAgoCountDelegate = Delegates.notNull<Int>()
    private var daysAgoCount: Int by daysAgoCountDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            daysAgoCount = args.getInt(ARG_PARAM)
        }
    }

}
