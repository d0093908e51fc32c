/*
 * Shows the month section: a caption and a nested MonthChartFragment, or a placeholder when there
 * is no month data. The caption and the chart read the same summaryCaption LiveData from the
 * activity-scoped HsOverviewViewModel, so they always follow one source.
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
class MonthSummaryFragment : Fragment() {

    private fun getMonthLiveData(): LiveData<MineRixDeltaDetailsUiModel?> {
        val viewModel = ViewModelProvider(requireActivity()).get(HsOverviewViewModel::class.java)
        return viewModel.summaryCaption
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(DrawableRes2.fragmentMonthSummary, container, false)
        val placeholderText = view.findViewById<TextView>(IdRes.monthPlaceholder)
        val monthCaptionText = view.findViewById<TextView>(IdRes.monthTitle)
        val monthChartContainer = view.findViewById<FragmentContainerView>(IdRes.monthChartContainer)

        // The chart goes into this view's container and is added through the child fragment
        // manager, once per fragment instance.
        if (childFragmentManager.findFragmentById(IdRes.monthChartContainer) == null) {
            // The fragment manager restores child fragments after recreation by itself, so the
            // null check above keeps a second chart from being added on top of the restored one.
            childFragmentManager.beginTransaction()
                .add(IdRes.monthChartContainer, MonthChartFragment())
                .commit()
        }

        // Observing with viewLifecycleOwner ties updates to this view's lifetime, so callbacks
        // stop once the view is destroyed and never touch detached TextViews.
        getMonthLiveData().observe(viewLifecycleOwner) { model ->
            model?.let {
                placeholderText.visibility = View.GONE
                monthChartContainer.visibility = View.VISIBLE
                monthCaptionText.text = model.title

            } ?: run {
                // With no data, the chart is hidden rather than shown empty, and the placeholder
                // takes its place.
                placeholderText.visibility = View.VISIBLE
                monthChartContainer.visibility = View.GONE
                // The caption still names the period, filling day_count with 30, the same title
                // SummaryUiMapper gives a present month section.
                monthCaptionText.text = TemplateFormatter.format(monthCaptionText.context.getString(ResourceIdsPrimary.summaryLastDaysAmount), "day_count" to "30")
            }
        }

        return view
    }

}
