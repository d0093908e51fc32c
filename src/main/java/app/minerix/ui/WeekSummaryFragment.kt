/*
 * Shows the week section: a caption and a nested WeekChartFragment, or a placeholder when there is
 * no week data. The caption and the chart read the same summaryValue LiveData from the
 * activity-scoped HsOverviewViewModel, so they always agree on whether data exists.
 */
package app.minerix.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.injection.HsOverviewViewModel
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.ui2.TemplateFormatter

/**
 * A simple [Fragment] subclass.
 */
class WeekSummaryFragment : Fragment() {

    private fun getWeekLiveData(): LiveData<MineRixDeltaDetailsUiModel?> {
        val viewModel = ViewModelProvider(requireActivity()).get(HsOverviewViewModel::class.java)
        return viewModel.summaryValue
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(DrawableRes2.fragmentWeekSummary, container, false)
        val placeholderText = view.findViewById<TextView>(IdRes.weekPlaceholder)
        val weekCaptionText = view.findViewById<TextView>(IdRes.weekTitle)
        val weekChartContainer = view.findViewById<FragmentContainerView>(IdRes.weekChartContainer)

        // The chart goes into this view's container and is added through the child fragment
        // manager.
        if (childFragmentManager.findFragmentById(IdRes.weekChartContainer) == null) {
            // Children are restored by the fragment manager after recreation, so the null check
            // above adds the chart only when none is present yet.
            childFragmentManager.beginTransaction()
                .add(IdRes.weekChartContainer, WeekChartFragment())
                .commit()
        }

        // Observing with viewLifecycleOwner stops the callbacks when the view is destroyed, so a
        // fragment kept on the back stack does not update views that are gone.
        getWeekLiveData().observe(viewLifecycleOwner) { model ->
            model?.let {
                placeholderText.visibility = View.GONE
                weekChartContainer.visibility = View.VISIBLE
                weekCaptionText.text = model.title

            } ?: run {
                // With no data, the chart is hidden rather than shown empty, and the placeholder
                // takes its place.
                placeholderText.visibility = View.VISIBLE
                weekChartContainer.visibility = View.GONE
                // The caption still names the period, filling day_count with 7, matching the title
                // SummaryUiMapper gives a present week section.
                weekCaptionText.text = TemplateFormatter.format(weekCaptionText.context.getString(ResourceIdsPrimary.summaryLastDaysAmount), "day_count" to "7")
            }
        }

        return view
    }

}
