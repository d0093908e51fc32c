package app.history

/**
 * A row inside one day of the points history (see HistoryItemsUiModel.historyItems).
 */
interface HistoryRow
