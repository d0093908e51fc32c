package garlemex

/**
 * A score legend entry is the comparison legend model (title, score range text, colour).
 */
typealias LegendItemUiModel = HsComparisonLegendUiModel
