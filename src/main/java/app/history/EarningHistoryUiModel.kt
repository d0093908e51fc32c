/*
 * Holds display data for one history row, including optional earned and spent amounts.
 */
package app.history

data class EarningHistoryUiModel(
		val iconUrl: String?,
		val eventDescBody: String,
		val eventHint: String?,
		val earned: Double?,
		val spent: Double?,
		val isTextStruckThrough: Boolean,
		val textColor: Int?
) : HistoryRow
