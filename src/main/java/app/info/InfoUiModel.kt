package app.info

import listitem.UiModel

/**
 * Screen state: whether the points info shows, plus the promotions to list.
 */
data class InfoUiModel(
    val showPointsInfo: Boolean,
    val promotions: List<Any>,
) {
    /** Whether the info tab has something to show. */
    val isInfoAvailable: Boolean get() = showPointsInfo

    /** The promotions as rows of a list (placeholder rows while loading, promotion cards after). */
    val items: List<UiModel> get() = promotions.filterIsInstance<UiModel>()
}
