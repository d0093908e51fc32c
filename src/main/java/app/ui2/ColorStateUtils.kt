/*
 * Returns the list's color for the enabled-and-pressed state, or default when no state entry
 * matches.
 */
@file:JvmName("ColorStateUtils")

package app.ui2

import android.content.res.ColorStateList

fun ColorStateList.enabledPressedColor(default: Int): Int {
    // Try enabled+pressed first, then default fallback
    return getColorForState(
        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
        default
    )
}
