/*
 * Display data for one legend row: a title, score text and an ARGB tint color.
 */
package garlemex

import androidx.annotation.ColorInt
import listitem.UiModel

data class HsComparisonLegendUiModel(
    val title: String,
    val score: String,
    @ColorInt val color: Int
): UiModel
