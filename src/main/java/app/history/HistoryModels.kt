package app.history

import app.domain.DomainModel
import history.HistoryLabel
import history.PointsHistoryItem
import java.util.Date

/**
 * The head of a month of history: the points earned in it (cancelled bookings left out), the
 * month key ("yyyyMM") and the instant of the user's first booking ever, null when unknown.
 */
class HistoryHeader(
    val earned: Double,
    val month: String,
    val date: Date?
) : DomainModel

/**
 * The selected category names (["all"] when unfiltered) and the categories offered, "all" first.
 */
class HistoryFilter(
    val activeSubCategories: List<String>,
    val categories: List<HistoryLabel>
) : DomainModel {
    val subCategories: List<HistoryLabel> get() = categories
}

/**
 * The bookings of one day (dayKey "yyyy-MM-dd"), newest first, with the day's signed balance
 * change. When the list is filtered by category the day total is not shown.
 */
class MonthGroup(
    val dayKey: String,
    var total: Double?,
    val items: MutableList<PointsHistoryItem>,
    val isFiltered: Boolean
) : DomainModel {
    val date: String get() = dayKey
    val entries: List<PointsHistoryItem> get() = items
    val isLastPage: Boolean get() = isFiltered
}

/** A loaded month of history: its head, the filter state and every booking of the month. */
class HistoryDomainModel(
    val header: HistoryHeader,
    val filter: HistoryFilter,
    val items: List<PointsHistoryItem>
)
