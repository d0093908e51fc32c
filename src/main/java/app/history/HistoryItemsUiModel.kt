/*
 * Groups history rows under a date, with a mutable total and a last-page flag.
 */
package app.history

import java.util.Date
import listitem.UiModel

class HistoryItemsUiModel(
		val date: Date?,
		var total: Double,
		val historyItems: List<HistoryRow>,
		val lastPage: Boolean
)
   : UiModel
