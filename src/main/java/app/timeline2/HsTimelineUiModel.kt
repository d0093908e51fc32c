/*
 * Ordered points of one timeline page, plus whether its source reports every value fetched.
 */
package app.timeline2

import java.io.Serializable
import listitem.UiModel

data class HsTimelineUiModel(
    val values: List<HsTimelinePointUiModel>,
    val allValuesFetched: Boolean,
): UiModel, Serializable {

    val isAllValuesFetched: Boolean
        get() = allValuesFetched
}
