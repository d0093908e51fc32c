package app.points.ui

/**
 * The tabs of the points screen; the pager finds a tab's page by its ordinal.
 */
enum class PointsTabType {
    POINTS,
    HISTORY,
    PROGRAM,
    INFO
}
