package app.garnoto.ui

import listitem.UiModel

/**
 * The video programs of one category, shown as the pages of one pager row, in the given order.
 */
data class GarnoToUiModel(
    val items: List<VideoProgramUiModel>
) : UiModel
