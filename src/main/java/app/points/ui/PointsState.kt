package app.points.ui

/**
 * Whether the member has an open AWO offer, which replaces the points layout.
 */
data class PointsState(val isAwoEnabled: Boolean)
