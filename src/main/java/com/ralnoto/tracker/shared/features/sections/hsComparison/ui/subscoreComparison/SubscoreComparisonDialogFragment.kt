/*
 * Shows a dialog comparing one subscore category, loaded by a view model from the category string
 * in its arguments. onCreateView fills the legend with default items. onViewCreated starts the
 * load and, when a result arrives, fills the header, the current subscore card and the legend,
 * then hides the loading card. Error events are shown as a snackbar in the host activity's root
 * layout after a delay, and then the dialog closes. Dismissal is forwarded to a listening host
 * activity, and each view creation sends a screen event to analytics.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import analytics.events.ScreenEvent
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.Logger2
import app.di.InjectorComponent
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend.HsComparisonLegendView
import app.common.OnceValue
import app.common.dpToPxInt
import app.comparison.model.ScoreLegendFactory
import ui.snackbar.ErrorInfo
import javax.inject.Inject
import markdown.MarkdownUtils.setMarkdownText
import app.messages.ErrorMessageQueue
import resources.R
import app.snackbar.buildSnackbar
import app.binding.SubscoreComparisonUiModel
import app.binding.SubscoreComparisonViewModel
import app.ui2.TemplateFormatter
import app.ui2.isSmallScreen

class SubscoreComparisonDialogFragment : DialogFragment() {

    @Inject
    lateinit var analytics: AnalyticsTracker

    private var snackbar: BaseTransientBottomBar<*>? = null

    /**
     * Width given to both side spacers on small screens.
     */
    private val sideWidth = dpToPxInt(14)
    private val topOffset = dpToPxInt(60)

    companion object Factory {

        private const val CATEGORY_BUNDLE_KEY = "CATEGORY_BUNDLE_KEY"
        private const val POSITION_TOP_BUNDLE_KEY = "POSITION_TOP_BUNDLE_KEY"

        // shouldShowTop defaults to true, which places the dialog at the top;
        // SubscoreComparisonActivity passes false.
        fun newInstance(category: Category, shouldShowTop: Boolean = true): SubscoreComparisonDialogFragment {
            return SubscoreComparisonDialogFragment().apply {
                val args = Bundle()
                // Only the category string is stored; it is what the view model receives and what
                // the analytics title uses.
                args.putString(CATEGORY_BUNDLE_KEY, category.categoryString)
                args.putBoolean(POSITION_TOP_BUNDLE_KEY, shouldShowTop)
                arguments = args

                setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            }
        }
    }


    private fun showSnackbar(errorInfo: OnceValue<ErrorInfo>, errorMessages: ErrorMessageQueue) {
        val oldSnackbar = snackbar
        val frameLayout: ViewGroup = requireActivity().findViewById(R.id.subcategoryRootLl)
        // The previous snackbar is handed to buildSnackbar, and the returned one is kept for the
        // next error.
        snackbar = oldSnackbar.buildSnackbar(frameLayout, errorInfo.consume(), errorMessages)
    }


    private fun onCloseClick(it: View) {
        dismiss()
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // An injection failure is logged and not rethrown, so analytics may stay unassigned.
        try {
            (context.applicationContext as InjectorComponent).injector.inject(this)
        } catch (tr: Throwable) {
            Logger2.logException(tr)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_subscore_comparison, container)

        // On small screens both side spacers shrink to sideWidth, which widens the content.
        if (view.isSmallScreen()) {
            view.findViewById<View>(R.id.subscore_comparison_fragment_left_space).layoutParams.width = sideWidth
            view.findViewById<View>(R.id.subscore_comparison_fragment_right_space).layoutParams.width = sideWidth
        }

        // The legend first shows the factory's default items; a loaded result later calls setup
        // again, which replaces them.
        bindLegend(view)
        
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The host hears about the dismissal only if it implements the listener; in
        // SubscoreComparisonActivity this finishes the activity.
        if (activity is DialogInterface.OnDismissListener) {
            val listener: DialogInterface.OnDismissListener = activity as? DialogInterface.OnDismissListener ?: return
            listener.onDismiss(dialog)
        }
    }

    private fun scheduleSnackbar(view: View, vm: SubscoreComparisonViewModel, onceErrorInfo: OnceValue<ErrorInfo>) {
        // Errors wait 1000 ms before the snackbar appears and the dialog closes.
        val dialogAnimationDelay = 1000L
        view.postDelayed({ showSnackbarDelayed(onceErrorInfo, vm) }, dialogAnimationDelay)
    }

    private fun showSnackbarDelayed(onceErrorInfo: OnceValue<ErrorInfo>, vm: SubscoreComparisonViewModel) {
        // The posted action can run after the fragment has been removed, when requireActivity in
        // showSnackbar would throw, so it stops here.
        if (!isAdded) return
        showSnackbar(onceErrorInfo, vm.events)
        // Dismissing after the snackbar is shown also notifies the host through onDismiss.
        dismiss()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        view.findViewById<View>(R.id.subscore_comparison_close_button).setOnClickListener(::onCloseClick)

        val categoryString = arguments?.getString(CATEGORY_BUNDLE_KEY)

        // The view model is scoped to this fragment, so it is shared across view recreations of
        // the same fragment.
        val vm = ViewModelProvider(this).get(SubscoreComparisonViewModel::class.java)

        // The load starts on every view creation, and receives a null string when arguments are
        // missing.
        vm.loadSubscoreComparison(categoryString)
        
        // If consume yields null, nothing changes and the loading card stays visible.
        vm.comparisonState.observe(this) { onceResult: OnceValue<SubscoreComparisonUiModel?> ->
            onceResult.consume()?.let { result ->
                val legendView: HsComparisonLegendView = view.findViewById(R.id.subscore_comparison_subscore_legend_view)
                val titleView: TextView = view.findViewById(R.id.subscore_comparison_header_desc)
                val loadingView = view.findViewById<View>(R.id.subscore_comparison_legend_loading_card)

                val subscoreTitle: TextView = view.findViewById(R.id.subscore_comparison_current_subscore_title)
                val subscoreScore: TextView = view.findViewById(R.id.subscore_comparison_current_subscore_score)
                val subscoreIcon: ImageView = view.findViewById(R.id.subscore_comparison_current_subscore_icon)
                val subscoreCard = view.findViewById<View>(R.id.subscore_comparison_current_subscore_card)

                legendView.setup(result.hsComparisonUiModel.legendItems)

                result.currentSubscoreColor?.let { colorId ->
                    subscoreTitle.backgroundTintList = ColorStateList.valueOf(context?.getColor(colorId) ?: 0)
                }

                result.icon?.let { icon ->
                    subscoreIcon.setImageResource(icon)
                }

                result.currentSubscoreTitle?.let { title ->
                    subscoreTitle.text = getString(title)
                }

                // Correct the top text
                setMarkdownText(titleView, result.hsComparisonUiModel.description)
                titleView.visibility = View.VISIBLE

                // Set the subscore score
                subscoreScore.text = result.hsComparisonUiModel.score.toString()

                subscoreIcon.visibility = View.VISIBLE
                subscoreCard.visibility = View.VISIBLE
                legendView.visibility = View.VISIBLE

                loadingView.visibility = View.INVISIBLE
            }
        }

        vm.events.liveData.observe(this) {
            scheduleSnackbar(view, vm, it)
        }
        
        // This is true when the flag is true or when there are no arguments, while a missing key
        // reads as false; for example, the activity's false skips positioning.
        if (arguments?.getBoolean(POSITION_TOP_BUNDLE_KEY) != false) {
            positionAtTop()
        }
        
        // Analytics tracking screen visit
        val trackingState = TrackingState()
        activity?.javaClass?.let { trackingState.setRootActivity(it) }
        // A null category string becomes an empty value in the subscore_category_name placeholder.
        trackingState.screenTitle = TemplateFormatter.format(
            getString(R.string.subscore_dialog_analytics_title),
            "subscore_category_name" to (categoryString ?: "")
        )
        analytics.trackEvent(ScreenEvent.WOL_SUBSCORE_EXPLANATION_DIALOG, trackingState)
    }

    private fun bindLegend(view: View) {
        val items = ScoreLegendFactory.create(view.context, null, false).legendItems
        val legendView: HsComparisonLegendView = view.findViewById(R.id.subscore_comparison_subscore_legend_view)
        legendView.setup(items)
    }

    private fun positionAtTop() {
        // Setup the position of the dialog to be at the top of the screen
        dialog?.window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)

        // Set the correct offset from the top
        val params = dialog?.window?.attributes
        // With top gravity, y is the offset from the top edge; writing the params back through
        // attributes makes the window apply it.
        params?.y = topOffset
        dialog?.window?.attributes = params
    }
}
