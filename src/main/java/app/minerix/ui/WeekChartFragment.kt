/*
 * Gives the parent DeltaDetailsFragment the week section, read from summaryValue on the view model
 * shared across the hosting activity.
 */
package app.minerix.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.injection.HsOverviewViewModel

/**
 * A simple [Fragment] subclass.
 */
class WeekChartFragment : DeltaDetailsFragment() {

    override fun getDeltaLiveData(): LiveData<MineRixDeltaDetailsUiModel?> {
        val viewModel = ViewModelProvider(requireActivity()).get(HsOverviewViewModel::class.java)
        return viewModel.summaryValue
    }

}
