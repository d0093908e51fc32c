package app.minerix.ui

/**
 * The delta details of one period (a day, the week or the month).
 */
typealias DeltaDetailsUiModel = MineRixDeltaDetailsUiModel
