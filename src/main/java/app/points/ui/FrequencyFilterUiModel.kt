/*
 * Pairs the active frequency with every frequency the filter offers.
 */
package app.points.ui

import listitem.UiModel

data class FrequencyFilterUiModel(
    val activeFrequency: FrequencyUiModel,
    val frequencies: List<FrequencyUiModel>
) : UiModel
