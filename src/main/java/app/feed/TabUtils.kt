/*
 * Builds the ordered list of tab type and string resource pairs: POINTS when multi-points, HISTORY
 * always, PROGRAM when the setting allows. For example, single-points with the program enabled
 * gives HISTORY then PROGRAM.
 */
package app.feed

import app.core.AppSettings
import app.deeplink3.StringRes
import app.points.ui.PointsTabType

fun buildTabs(isMultiPoints: Boolean): MutableList<Pair<PointsTabType, Int>> {
    val result = mutableListOf<Pair<PointsTabType, Int>>()

    if (isMultiPoints)
        result.add(PointsTabType.POINTS to StringRes.points)

    result.add(PointsTabType.HISTORY to StringRes.history)

    if (AppSettings.isProgramEnabled()) {
        result.add(PointsTabType.PROGRAM to StringRes.program)
    }

    return result
}

// Adds the info tab to the list if it is missing
fun addInfoTabIfMissing(pointTabs: MutableList<Pair<PointsTabType, Int>>): Boolean {
    val pointsInfoTabs = pointTabs.filter { tabItem ->
        tabItem.first == PointsTabType.INFO
    }

    // Returns false and leaves the list untouched when INFO is present; otherwise appends INFO
    // last and returns true.
    if (pointsInfoTabs.isNotEmpty()) return false
    pointTabs.add(PointsTabType.INFO to StringRes.info)
    return true
}
