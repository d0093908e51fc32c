/*
 * Shows a financial score in a dialog pinned near the top of the screen. newInstance stores only
 * the integer score in the arguments bundle. onCreateView inflates the layout, narrows the side
 * indicators on small screens and fills the legend. onViewCreated reads the score back to tint and
 * label the content, reveals it and finally positions the window.
 */
package app.score

import android.content.Context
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
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import app.common.AndroidUtils
import app.ui2.isSmallScreen
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend.HsComparisonLegendView
import garlemex.HsComparisonLegendUiModel
import resources.R
import app.comparison.model.ScoreLegendFactory

class FinancialScoreDialog : DialogFragment() {

    /**
     * 14 dp in pixels, used as the width of both indicator views only when isSmallScreen is true.
     */
    private val indicatorWidth = AndroidUtils.dpToPxInt(14)

    /**
     * Window offset in pixels (60 dp); with TOP gravity it is measured down from the top.
     */
    private val topOffset = AndroidUtils.dpToPxInt(60)

    companion object {
        // Only obveVelScore goes into the bundle; isLearnMoreVisible is not passed on. Theme 0
        // lets DialogFragment choose its default theme for STYLE_NO_TITLE.
        fun newInstance(model: ObveVelSummaryUiModel): FinancialScoreDialog {
            val fragment = FinancialScoreDialog()
            val args = Bundle()
            args.putInt("FINANCIAL_SCORE_BUNDLE_KEY", model.obveVelScore)
            fragment.arguments = args
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            return fragment
        }

        private fun onCloseClicked(dialog: FinancialScoreDialog, view: View) {
            dialog.dismiss()
        }
    }

    /**
     * Five legend rows in ascending order from low to excellent, each pairing a label, a range
     * string and a colour resolved from the given context.
     */
    private fun createScoreRanges(context: Context): List<HsComparisonLegendUiModel> = listOf(
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_low),
            context.getString(R.string.progress_bar_score_value_range_low),
            context.getColor(R.color.score_low)
        ),
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_fair),
            context.getString(R.string.progress_bar_score_value_range_fair),
            context.getColor(R.color.score_fair)
        ),
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_good),
            context.getString(R.string.progress_bar_score_value_range_good),
            context.getColor(R.color.score_good)
        ),
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_very_good),
            context.getString(R.string.progress_bar_score_value_range_very_good),
            context.getColor(R.color.score_very_good)
        ),
        HsComparisonLegendUiModel(
            context.getString(R.string.progress_bar_score_text_excellent),
            context.getString(R.string.progress_bar_score_value_range_excellent),
            context.getColor(R.color.score_excellent)
        )
    )

    /**
     * Runs inside onCreateView; onViewCreated later calls setup on the same legend view again,
     * with createScoreRanges.
     */
    private fun setupLegend(view: View) {
        val context = view.context
        val legend = ScoreLegendFactory.create(context, null, false)
        view.findViewById<HsComparisonLegendView>(R.id.score_legend).setup(legend.legendItems)
    }

    /**
     * TOP gravity makes params.y an offset from the top rather than from the centre. The
     * attributes are assigned back because editing their fields alone does not update the window.
     * Every call is null-safe, so without a dialog nothing happens.
     */
    private fun applyDialogLayout() {
        dialog?.window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)

        val params = dialog?.window?.attributes
        params?.y = topOffset
        dialog?.window?.attributes = params
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.financial_score_dialog, container)

        // Widths are set on the existing layout params before the first layout pass, so they take
        // effect without a separate requestLayout.
        if (view.isSmallScreen()) {
            val indicatorViewStart = view.findViewById<View>(R.id.indicator_start)
            val indicatorViewEnd = view.findViewById<View>(R.id.indicator_end)

            indicatorViewStart.layoutParams.width = indicatorWidth
            indicatorViewEnd.layoutParams.width = indicatorWidth
        }

        setupLegend(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background leaves only the layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        view.findViewById<View>(R.id.close_button).setOnClickListener { onCloseClicked(this, it) }
        // Null arguments give 0, and getInt also returns 0 when the key is absent.
        val viewModelManager = arguments?.getInt("FINANCIAL_SCORE_BUNDLE_KEY") ?: 0

        val scoreLegendView = view.findViewById<HsComparisonLegendView>(R.id.score_legend)
        val skeletonViewGroup = view.findViewById<View>(R.id.skeleton_group)
        val scoreTextview = view.findViewById<TextView>(R.id.score_text)
        val scoreTitleTextview = view.findViewById<TextView>(R.id.score_value)
        val scoreIcon = view.findViewById<ImageView>(R.id.score_icon)
        val scoreDetailInfoViewGroup = view.findViewById<View>(R.id.score_detail_info)

        scoreLegendView.setup(createScoreRanges(requireContext()))
        // context is null once the fragment is detached, and the tint then becomes 0.
        scoreTextview.backgroundTintList = ColorStateList.valueOf(
            context?.getColor(
                ScoreMapper.ringColorForScore(viewModelManager)
                    ?: 0
            ) ?: 0
        )
        ScoreMapper.iconForScore(viewModelManager)?.let { scoreTextview.text = getString(it) }
        ScoreMapper.iconForScore(viewModelManager)?.let { scoreTextview.text = getString(it) }
        val scoreText = viewModelManager.toString()
        scoreTitleTextview.text = scoreText
        scoreIcon.isVisible = true
        scoreDetailInfoViewGroup.isVisible = true
        scoreLegendView.isVisible = true
        // INVISIBLE rather than GONE keeps the skeleton group's space reserved in the layout.
        skeletonViewGroup.visibility = View.INVISIBLE

        // Runs last, once the content is bound and the dialog window exists.
        applyDialogLayout()
    }
}
