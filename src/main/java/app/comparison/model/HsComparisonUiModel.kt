package app.comparison.model

import garlemex.HsComparisonLegendUiModel
import listitem.UiModel

/**
 * The health-score comparison as the comparison screens show it: the user's score, the text that
 * compares it with the peer group, and the legend of score ranges shown under the chart.
 */
data class HsComparisonUiModel(
    val score: Int,
    val description: String?,
    val legendItems: List<HsComparisonLegendUiModel>
) : UiModel
