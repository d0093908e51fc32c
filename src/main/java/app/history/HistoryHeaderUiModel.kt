/*
 * Describes a history month header; only earned is mutable.
 */
package app.history

import java.util.Date
import listitem.UiModel

data class HistoryHeaderUiModel(
		val month: Date?,
		var earned: Int?,
		val isFistMonth: Boolean,
		val isLastMonth: Boolean
) : UiModel
