package earning

/*
 * The names the history mapper reads the points history by; they are the models the points
 * repository emits.
 */
typealias HistoryStatus = history.HistoryType
typealias HistoryRowDomainModel = history.PointsHistoryItem
typealias HistoryItemsDomainModel = app.history.MonthGroup
typealias HistoryHeaderDomainModel = app.history.HistoryHeader
typealias HistoryFilterDomainModel = app.history.HistoryFilter
