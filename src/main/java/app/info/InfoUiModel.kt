package app.info

/**
 * Screen state: whether the points info shows, plus the promotions to list.
 */
data class InfoUiModel(
    val showPointsInfo: Boolean,
    val promotions: List<Any>,
)
